/*
 * Opens the AppLotterydata database at schema version 2. A new database is created from the
 * createSql held by the owning AppDatabase's schema object.
 */
package cn.ralvotor.lotteryshelf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	private AppDatabase base;

	DatabaseHelper(AppDatabase base, Context context) {
		super(context, "AppLotterydata", null, 2);
		this.base = base;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(base.dataAccess.createSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Upgrading from an older version drops the LotteryApkFile table and recreates it empty,
		// discarding the stored rows.
		db.execSQL("DROP TABLE IF EXISTS LotteryApkFile");
		onCreate(db);
	}
}
