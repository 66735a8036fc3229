/*
 * Reads and writes the apk download table defined by ApkTableSchema through an AppDatabase helper.
 * Each insert or delete opens the database, runs one statement and closes it again. queryAll
 * instead leaves the database open until the caller closes the returned cursor.
 */
package cn.ralvotor.lotteryshelf.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvotor.lotteryshelf.data.ApkTableSchema;
import cn.ralvotor.lotteryshelf.storage.AppDatabase;

// 安装包数据访问对象
public final class ApkFileDao {
	// 行号
	private String idColumn = "ApkFile_id";
	// 包名
	private String nameColumn = "ApkFile_Name";
	// 下载时间
	private String timeColumn = "ApkFile_Time";
	// 包下载地址
	private String urlColumn = "ApkFile_URL";
	// 数据表结构对象
	private ApkTableSchema tableSchema = new ApkTableSchema();
	// 数据库帮助类对象
	private AppDatabase dbHelper = null;
	// 上下文
	private Context context;

	/**
	 * 安装包数据访问对象构造函数；
	 */
	public ApkFileDao(Context context) {
		// The helper is built once and reopened by each method call.
		this.context = context;
		// 数据库帮助类对象创建
		dbHelper = new AppDatabase(this.context);
	}

	// 插入安装包信息到数据表
	public long insertApk(String apkName, String downloadTime, String apkUrl) {
		// 数据库打开
		dbHelper = dbHelper.open();
		// 行内容值对象（要插入的内容）
		ContentValues contentValues = new ContentValues();
		// Keys must match the column names in ApkTableSchema's create statement; name and URL are
		// declared not null there.
		contentValues.put(nameColumn, apkName);
		contentValues.put(timeColumn, downloadTime);
		contentValues.put(urlColumn, apkUrl);
		// InsertReturn为插入该数据后在数据表中的行号，可以表示为新插入行的_id
		long insertReturn = dbHelper.database.insert(tableSchema.tableName, null, contentValues);
		// 数据库关闭
		dbHelper.close();
		// 返回插入数据的行号
		return insertReturn;
	}

	// 查询所有apk下载信息；关闭返回的游标时数据库随之关闭
	public Cursor queryAll() {
		// 数据库打开
		dbHelper = dbHelper.open();
		// 当前游标
		Cursor cursor = dbHelper.database.query(tableSchema.tableName, new String[] { idColumn, nameColumn, timeColumn, urlColumn }, null, null, null, null, null);
		// 游标不空时
		if (cursor != null) {
			// 游标指向第一条记录
			cursor.moveToFirst();
		}
		// The database is held in a final local so that closing the wrapped cursor closes the same
		// database this query used.
		final SQLiteDatabase database = dbHelper.database;
		// 返回当前游标
		return new CursorWrapper(cursor) {
			@Override
			public void close() {
				super.close();
				// 数据库关闭
				database.close();
			}
		};
	}

	// 根据apk包名删除一条apk下载信息
	public boolean deleteByName(String name) {
		// 数据库打开
		dbHelper = dbHelper.open();
		// Every row whose name equals the argument is removed, not just the first.
		dbHelper.database.delete(tableSchema.tableName, nameColumn + "=?", new String[] { String.valueOf(name) });
		// 数据库关闭
		dbHelper.close();
		// Returns true whether or not any row matched.
		return true;
	}
}
