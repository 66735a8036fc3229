/*
 * Owns the app's SQLite database. open creates a DatabaseHelper bound to this instance and stores
 * a writable handle in database. close goes through that helper, so it must follow open.
 */
package cn.ralvotor.lotteryshelf.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvotor.lotteryshelf.data.ApkTableSchema;

public final class AppDatabase {
	private final Context context;
	private DatabaseHelper openHelper;
	public SQLiteDatabase database;
	ApkTableSchema dataAccess;

	public AppDatabase(Context ctx) {
		dataAccess = new ApkTableSchema();
		context = ctx;
	}

	public final AppDatabase open() {
		openHelper = new DatabaseHelper(this, context);
		database = openHelper.getWritableDatabase();
		return this;
	}

	public final void close() {
		openHelper.close();
	}
}
