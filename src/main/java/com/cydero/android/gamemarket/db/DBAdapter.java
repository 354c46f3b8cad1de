/*
 * Wraps one SQLite database that holds a single download table. The constructor opens it writable
 * at once, which lets SQLiteOpenHelper create the table on first run or rebuild it on a version
 * upgrade. The public methods pass statements straight to that one shared connection until close
 * is called.
 */
package com.cydero.android.gamemarket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	
	private final static String DATABASE_NAME = "95you.db";
	/**
	 * Raising this number makes onUpgrade drop the download table and recreate it empty, so all
	 * stored download rows are lost.
	 */
	private final static int VERSION = 3;
	private DBHelper dbHelper;
	private SQLiteDatabase _db;
	private Context _context;
	
	private final static String DOWNLOAD_SQL = "create table download (_id integer primary key autoincrement, " +
			"gameId integer, gameName text, gamePackage text, status integer, totalSize integer, " +
			"hasRead integer, downloadUrl text, filePath text, imgUrl text);";
	
	public DBAdapter(Context _context){
		this._context = _context;
		dbHelper = new DBHelper(this._context);
		// Opening here means schema creation or upgrade happens inside the constructor.
		_db = dbHelper.getWritableDatabase();
	}
	
	private class DBHelper extends SQLiteOpenHelper{
		
		public DBHelper(Context _context) {
			super(_context,DBAdapter.DATABASE_NAME,null,DBAdapter.VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DOWNLOAD_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			_db.execSQL("drop table if exists download");
			onCreate(_db);
		}
	}
	
	//提供接口
	public void execSQL(String sql){
		_db.execSQL(sql);
	}
	
	public void execSQL(String sql,Object[] bindArgs){
		_db.execSQL(sql,bindArgs);
	}
	
	public long insert(String table, String nullColumnHack,ContentValues values){
		return _db.insert(table,nullColumnHack,values);
	}
	
	public Cursor rawQuery(String sql,String[] selectionArgs){
		return _db.rawQuery(sql,selectionArgs);
	}
	
	public void close(){
		// Closes the shared connection; calls through this adapter afterwards fail, so a new
		// DBAdapter is needed to use the database again.
		_db.close();
	}
	
	public SQLiteDatabase getDatabase() {
		return _db;
	}
}
