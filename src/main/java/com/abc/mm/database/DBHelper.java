/*
 * Opens the database named in DBConstants, creating it and all six tables on first use through the
 * SQLiteOpenHelper callbacks.
 */
package com.abc.mm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 类描述：  数据库帮助类，主要用于数据库创建
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context) {
		// A null cursor factory gives the default cursors.
		super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
          // Runs only when the database file is new. IF NOT EXISTS in each statement keeps a
          // repeated run from failing on existing tables.
          db.execSQL( DBConstants.CREATE_TABLE_ADVERT);
          db.execSQL( DBConstants.CREATE_TABLE_DOWNLOAD);
          db.execSQL( DBConstants.CREATE_TABLE_INSTALL);
          db.execSQL( DBConstants.CREATE_TABLE_SOFT_DETAIL);
          db.execSQL( DBConstants.CREATE_TABLE_ADVERT_DETAIL);
          db.execSQL( DBConstants.CREATE_TABLE_ALL_ADVERT);
	}
	
	
	/**
	 * The body is empty, so after a version rise the existing tables stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
