package cn.ralvotor.lotteryshelf.data;

// 表结构类
public final class ApkTableSchema {
	// 版本
	private int version = 0;
	// 默认名称
	private String defaultName = "";
	// 默认下载时间
	private String defaultTime = "";
	// 默认下载地址
	private String defaultUrl = "";

	// 表名称
	public String tableName = "LotteryApkFile";
	// 创建表Sql语句
	public String createSql = "create table  if not exists " + tableName + " (ApkFile_id integer primary key autoincrement, ApkFile_Name varchar(20) not null, ApkFile_Time varchar(20), ApkFile_URL varchar(100) not null);";
}
