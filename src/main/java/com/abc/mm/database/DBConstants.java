/*
 * Defines the local SQLite schema: the database name and version, six table names, a CREATE
 * statement for each table and a positional INSERT statement for each table. DBHelper runs the
 * CREATE statements when the database is first made. The INSERT strings bind values by position.
 * Each one passes null for _id so SQLite assigns the autoincrement key. Its placeholder count
 * matches the remaining columns of its table, in CREATE order.
 */
package com.abc.mm.database;

/**
 * 
 * 类描述：  数据库表名和字段
 *
 */
public class DBConstants {
	 /**
	  * Handed to SQLiteOpenHelper, which compares it with the version stored in an existing file.
	  * Raising it calls DBHelper.onUpgrade rather than onCreate.
	  */
	 public final static int DATABASE_VERSION = 1;// 数据库版本;
	 
	 // 数据库名字
	 public final static String DATABASE_NAME = "db_push";
	 
	 // 表名
	 
	 // 1.广告内容
	 final  public static  String TABLE_ADVERT = "tab_advert";
	 
	 // 2.广告文件下载
	 final  public static  String TABLE_DOWNLOAD = "tab_download";

	 // 3.文件安装
	 final  public static  String TABLE_INSTALL = "tab_install";
	 
	 // 4.软件详细信息
	 final  public static  String TABLE_SOFT_DETAIL = "tab_soft_detail";
	 
	 // 5.广告详细信息
	 final  public static  String TABLE_ADVERT_DETAIL = "tab_advert_detail";
	 
	 // 6.所有广告数据
	 final  public static  String TABLE_ALL_ADVERT = "tab_all_advert";
	 
	 
	 
	 /**
	  * The CREATE strings write table names literally instead of using the TABLE_ constants, so
	  * renaming a table means editing both places.
	  */
	 public final static String CREATE_TABLE_ADVERT = "CREATE TABLE IF NOT EXISTS tab_advert("
		        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "advert_content TEXT,"
		        + "total_child_advert INTEGER,"
		        + "download_child_advert INTEGER)";
	 
	 /**
	  * Column order here is the order INSERT_INTO_TABLE_DOWNLOAD binds: advert_tag is placeholder
	  * 1 and delay_time is placeholder 12.
	  */
	 public final static String CREATE_TABLE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS tab_download("
		        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "downLoad_url VARCHAR,"
		        + "file_size INTEGER,"
		        + "compelete_size INTEGER,"
		        + "download_Successed INTEGER,"
		        + "notify_id INTEGER,"
		        + "notify_icon VARCHAR,"
		        + "notify_Title VARCHAR,"
		        + "notify_Content VARCHAR,"
		        + "downLoad_type INTEGER,"
		        + "save_file_Name VARCHAR,"
		        + "delay_time INTEGER)";
		        
	 
	 public final static String CREATE_TABLE_INSTALL = "CREATE TABLE IF NOT EXISTS tab_install("
		        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "install_name VARCHAR,"
		        + "file_name VARCHAR,"
		        + "send_sid VARCHAR,"
		        + "isSendSuccess INTEGER)";
	 
	 public final static String CREATE_TABLE_SOFT_DETAIL = "CREATE TABLE IF NOT EXISTS tab_soft_detail("
			 + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "soft_content TEXT,"
		        + "soft_id INTEGER,"
		        + "notify_id INTEGER,"
		        + "notify_icon VARCHAR,"
		        + "notify_Title VARCHAR,"
		        + "notify_Content VARCHAR)";
	 
	 
	 public final static String CREATE_TABLE_ADVERT_DETAIL = "CREATE TABLE IF NOT EXISTS tab_advert_detail("
			 + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "advert_content TEXT,"
		        + "notify_id INTEGER,"
		        + "notify_icon VARCHAR,"
		        + "notify_Title VARCHAR,"
		        + "notify_Content VARCHAR)";
	 
	 
	 /**
	  * The schema does not say what the state and type codes mean, so their values are up to the
	  * code that writes them.
	  */
	 public final static String CREATE_TABLE_ALL_ADVERT = "CREATE TABLE IF NOT EXISTS tab_all_advert("
			 + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        + "advert_tag VARCHAR,"
		        + "advert_id INTEGER,"
		        + "state INTEGER,"
		        + "type INTEGER)";
	 
	 /**
	  * With no column list, the VALUES order must follow the CREATE order exactly. Null fills _id,
	  * then seven placeholders take advert_tag through notify_Content. A new column in
	  * CREATE_TABLE_SOFT_DETAIL needs a new placeholder here, or the insert fails on a column
	  * count mismatch.
	  */
	 public final static String INSERT_INTO_TABLE_SOFT_DETAIL = "INSERT INTO  " + DBConstants.TABLE_SOFT_DETAIL
			
				+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?)";
	 
	 
	 /**
	  * Six placeholders after the null _id, for advert_tag, advert_content, notify_id,
	  * notify_icon, notify_Title and notify_Content.
	  */
	 public final static String INSERT_INTO_TABLE_ADVERT_DETAIL = "INSERT INTO  " + DBConstants.TABLE_ADVERT_DETAIL
			
				+ " VALUES(null, ?, ?, ? ,?, ?, ?)";
	 
	 
	 /**
	  * Four placeholders: advert_tag, advert_content, total_child_advert, download_child_advert.
	  */
	 public final static String INSERT_INTO_TABLE_ADVERT = "INSERT INTO  " + DBConstants.TABLE_ADVERT
			
				+ " VALUES(null, ?, ?, ?, ?)";
	 
	 /**
	  * Twelve placeholders, one for each tab_download column after _id.
	  */
	 public final static String INSERT_INTO_TABLE_DOWNLOAD = "INSERT INTO  " + DBConstants.TABLE_DOWNLOAD
			
				+ " VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
   
	 /**
	  * Five placeholders: advert_tag, install_name, file_name, send_sid, isSendSuccess.
	  */
	 public final static String INSERT_INTO_TABLE_INSTALL = "INSERT INTO  " + DBConstants.TABLE_INSTALL
			
				+ " VALUES(null, ?, ?, ?, ?, ?)";
	 
	 /**
	  * Four placeholders: advert_tag, advert_id, state, type.
	  */
	 public final static String INSERT_INTO_TABLE_ALL_ADVERT = "INSERT INTO  " + DBConstants.TABLE_ALL_ADVERT
				
				+ " VALUES(null, ?, ?, ? , ?)";
}
