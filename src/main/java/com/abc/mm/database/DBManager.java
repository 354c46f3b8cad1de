/*
 * Stores and reads advert, notification, download and install records in SQLite through one
 * writable database that is opened when the object is built. Each table group has an insert
 * wrapped in a one-statement transaction, lookups that copy cursor columns into plain data
 * objects, and updates or deletes that match rows by key columns passed as strings rather than by
 * _id. Lookups catch every exception and return null or the rows read so far, while inserts,
 * updates and deletes let SQLite errors reach the caller. A download row with download_Successed 1
 * is offered again once its accumulated delay_time reaches 120000. tab_all_advert entries reach
 * the other tables by using their advert_id as the notify_id there.
 */
package com.abc.mm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * All methods share the one mDB connection, so closeDB must be the last call made on an instance.
 */
public class DBManager
{
	/*
	 * 构造DBManager管理类
	 */
	private DBHelper mDBHelper;
	/**
	 * Opened once in the constructor and used by every method.
	 */
	private SQLiteDatabase mDB;

	private static DBManager INSTANCE;

	/**
	 * Opens the writable database immediately, so building a DBManager already holds a connection,
	 * and any failure to open is thrown from here.
	 */
	public DBManager(Context context) {
		mDBHelper = new DBHelper(context);
		mDB = mDBHelper.getWritableDatabase();
	}

	/**
	 * After this, every other method on the instance works on a closed database.
	 */
	public void closeDB() {
		mDB.close();
	}

	/*
	 * 操作 tab_advert 
	 */
	public void add_AdvertData(SQLAdvertData advertdata) {
		// Inserts one advert row; because nothing is caught here, a failing insert rolls back in
		// endTransaction and the exception goes to the caller.
		mDB.beginTransaction(); // 开始事务
		try {
			// The values are bound by position after a null first column, so their order must
			// match the table's column order: tag, content, total count, downloaded count.
			mDB.execSQL("INSERT INTO  tab_advert VALUES(null, ?, ?, ?, ?)", new Object[] {
					advertdata.getAdvert_tag(),advertdata.getAdvert_content(),advertdata.getTotal_child_advert(), advertdata.getDownload_child_advert()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			// Without a prior setTransactionSuccessful, for example when execSQL threw, this rolls
			// the insert back.
			mDB.endTransaction(); // 结束事务
		}
	}

	
	/**
	 * Returns every advert that still has child adverts left to fetch, or an empty list when none
	 * match or the query failed.
	 */
	public ArrayList<SQLAdvertData> query_can_push_AdvertData() {
		ArrayList<SQLAdvertData> advertlist = new ArrayList<SQLAdvertData>();
		Cursor c = null;
		try {
			// A row with total_child_advert 3 and download_child_advert 1 is returned; 3 and 3 is
			// not.
			c = mDB.rawQuery("SELECT * FROM tab_advert WHERE total_child_advert > download_child_advert", null);
			while (c.moveToNext()) {
				SQLAdvertData advertdata = new SQLAdvertData();
				// getColumnIndex returns -1 for a missing column, which makes the read throw; the
				// catch below then keeps only the rows added before that point.
				advertdata.setId(c.getInt(c.getColumnIndex("_id")));
				advertdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				advertdata.setAdvert_content(c.getString(c.getColumnIndex("advert_content")));
				advertdata.setTotal_child_advert(c.getInt(c.getColumnIndex("total_child_advert")));
				advertdata.setDownload_child_advert(c.getInt(c.getColumnIndex("download_child_advert")));
				advertlist.add(advertdata);
			}
		} 
		catch (Exception e) {
			// Errors are printed and swallowed, so callers cannot tell a failed query from an
			// empty table.
			e.printStackTrace();
		} 
		finally {
			// Runs on success and on failure, so the cursor is always released.
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return advertlist;
	}
	
	/**
	 * Looks up an advert by tag and returns only the first matching row, or null when none matches
	 * or the query failed.
	 */
	public SQLAdvertData query_one_AdvertData(String advert_tag ) {
		SQLAdvertData advertdata = null;
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_advert WHERE advert_tag = ?", new String[] { advert_tag });
			// A single moveToNext reads just one row even if several share the tag.
			if (c.moveToNext()) {
				advertdata = new SQLAdvertData();
				advertdata.setId(c.getInt(c.getColumnIndex("_id")));
				advertdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				advertdata.setAdvert_content(c.getString(c.getColumnIndex("advert_content")));
				advertdata.setTotal_child_advert(c.getInt(c.getColumnIndex("total_child_advert")));
				advertdata.setDownload_child_advert(c.getInt(c.getColumnIndex("download_child_advert")));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return advertdata;
	}

	/**
	 * Writes content and both counts back to every row with the object's tag; the tag itself and
	 * _id are not changed.
	 */
	public void update_Advert_data(SQLAdvertData advertdata) {
		ContentValues cv = new ContentValues();
		cv.put("advert_content", advertdata.getAdvert_content());
		cv.put("total_child_advert", advertdata.getTotal_child_advert());
		cv.put("download_child_advert", advertdata.getDownload_child_advert());
		mDB.update("tab_advert", cv, "advert_tag = ?",new String[] { advertdata.getAdvert_tag() });
	}

	/**
	 * Removes the advert only when the object's own counts show all child adverts downloaded. The
	 * database values are not re-read, so total 2 and downloaded 2 deletes, while total 2 and
	 * downloaded 1 keeps the row.
	 */
	public void delete_Advert_data(SQLAdvertData advertdata) {
		if(advertdata.getTotal_child_advert()<=advertdata.getDownload_child_advert()){
			mDB.delete("tab_advert", "advert_tag = ?",new String[] { advertdata.getAdvert_tag() });
		}
	}

	
	/*
	 * 操作 tab_soft_detail 
	 */
	public void add_soft_detail_Data(SQLSoftDetailData softdetaildata) {
		// Inserts one software detail row in a transaction. The seven values after the null first
		// column follow the table's column order, ending with the three notification text fields.
		mDB.beginTransaction(); // 开始事务
		try {
			mDB.execSQL("INSERT INTO  tab_soft_detail VALUES(null, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
					softdetaildata.getAdvert_tag(), softdetaildata.getSoft_content(), softdetaildata.getSoft_id(),
					softdetaildata.getNotify_id(), softdetaildata.getNotify_icon(),
					softdetaildata.getNotify_Title(), softdetaildata.getNotify_Content()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			mDB.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * Finds the first software detail row for a tag and notification id, or returns null.
	 */
	public SQLSoftDetailData is_soft_detail_Data_exist(String advert_tag,String notify_id){
		SQLSoftDetailData softdetaildata = null;
		Cursor c = null;
		try
		{
			// notify_id arrives already as a string; map_soft_detail_Data passes an advert_id
			// here.
			c = mDB.rawQuery("SELECT * FROM tab_soft_detail WHERE advert_tag = ? and notify_id = ?", new String[] {advert_tag,notify_id });
			if(c.moveToNext()){
				softdetaildata = new SQLSoftDetailData();
				softdetaildata.setId(c.getInt(c.getColumnIndex("_id")));
				softdetaildata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				softdetaildata.setSoft_content(c.getString(c.getColumnIndex("soft_content")));
				softdetaildata.setSoft_id(c.getInt(c.getColumnIndex("soft_id")));
				softdetaildata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
				softdetaildata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
				softdetaildata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
				softdetaildata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(c!=null){
				c.close();
				c = null;
			}
		}
		return softdetaildata;
	}

	/**
	 * Updates the detail row identified by tag, content and notification id. Those three are also
	 * written with the same values, so only soft_id, icon, title and content actually change.
	 */
	public void update_soft_detail_data(SQLSoftDetailData softdetaildata) {
		ContentValues cv = new ContentValues();
		cv.put("advert_tag", softdetaildata.getAdvert_tag());
		cv.put("soft_content", softdetaildata.getSoft_content());
		cv.put("soft_id", softdetaildata.getSoft_id());
		cv.put("notify_Title", softdetaildata.getNotify_Title());
		cv.put("notify_Content", softdetaildata.getNotify_Content());
		cv.put("notify_id", softdetaildata.getNotify_id());
		cv.put("notify_icon", softdetaildata.getNotify_icon());
		// "-1" is the fallback key if reading the id throws; it then matches only rows stored with
		// notify_id -1.
		String notify_id = "-1";
		try {
			notify_id = String.valueOf(softdetaildata.getNotify_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A row whose advert_tag, soft_content or notify_id differ from the object's values is not
		// touched, and nothing signals that zero rows changed.
		mDB.update("tab_soft_detail", cv, "advert_tag = ? and soft_content = ? and notify_id = ?",
				new String[] {softdetaildata.getAdvert_tag(),softdetaildata.getSoft_content(), notify_id });
	}

	/**
	 * Deletes all detail rows matching the object's tag, content and notification id, with the
	 * same "-1" fallback as the update.
	 */
	public void delete_soft_detail_data(SQLSoftDetailData softdetaildata) {
		String notify_id = "-1";
		try {
			notify_id = String.valueOf(softdetaildata.getNotify_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDB.delete("tab_soft_detail", "advert_tag = ? and soft_content = ? and notify_id = ?",
				new String[] {softdetaildata.getAdvert_tag(),softdetaildata.getSoft_content(), notify_id });
	}
	

	/*
	 * 操作 tab_install 
	 */
	public void add_install_Data(SQLInstallData installdata) {
		// Inserts one install record. The send flag comes last, and the query methods below read 0
		// as waiting and 1 as the other send state.
		mDB.beginTransaction(); // 开始事务
		try {
			mDB.execSQL("INSERT INTO  tab_install VALUES(null, ?, ?, ?, ?, ?)", new Object[] {
					installdata.getAdvert_tag(),installdata.getInstall_name(),installdata.getFile_name(),
					installdata.getSend_sid(),installdata.getIsSendSuccess()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			mDB.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * Returns the first install row matching all three of tag, install name and file name, or
	 * null.
	 */
	public SQLInstallData is_installData_Exist(String advert_tag,String install_name,String file_name){
		SQLInstallData installdata = null;
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_install WHERE advert_tag = ? and install_name = ? and file_name = ?", new String[] { advert_tag,install_name,file_name });
			if (c.moveToNext()) {
				installdata = new SQLInstallData();
				installdata.setId(c.getInt(c.getColumnIndex("_id")));
				installdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				installdata.setInstall_name(c.getString(c.getColumnIndex("install_name")));
				installdata.setFile_name(c.getString(c.getColumnIndex("file_name")));
				installdata.setSend_sid(c.getString(c.getColumnIndex("send_sid")));
				installdata.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return installdata;
	}
	
	/**
	 * Matches on install name alone and returns the first row found; other rows with the same name
	 * but a different tag or file are not seen.
	 */
	public SQLInstallData get_one_installData(String install_name) {
		SQLInstallData installdata = null;
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_install WHERE install_name = ?",
					new String[] { install_name });
			if (c.moveToNext()) {
				installdata = new SQLInstallData();
				installdata.setId(c.getInt(c.getColumnIndex("_id")));
				installdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				installdata.setInstall_name(c.getString(c.getColumnIndex("install_name")));
				installdata.setFile_name(c.getString(c.getColumnIndex("file_name")));
				installdata.setSend_sid(c.getString(c.getColumnIndex("send_sid")));
				installdata.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return installdata;
	}


	/**
	 * Returns only one row, the first with isSendSuccess 1, or null when there is none.
	 */
	public SQLInstallData query_one_can_send_InstallData() {
		SQLInstallData installdata = null;
		Cursor c = null;
		try {
			// The flag is bound as the string "1"; query_will_send_InstallData uses "0" for the
			// opposite set.
			c = mDB.rawQuery("SELECT * FROM tab_install WHERE isSendSuccess = ?",
					new String[] { "1" });
			if (c.moveToNext()) {
				installdata = new SQLInstallData();
				installdata.setId(c.getInt(c.getColumnIndex("_id")));
				installdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				installdata.setInstall_name(c.getString(c.getColumnIndex("install_name")));
				installdata.setFile_name(c.getString(c.getColumnIndex("file_name")));
				installdata.setSend_sid(c.getString(c.getColumnIndex("send_sid")));
				installdata.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return installdata;
	}
	
	/**
	 * Collects every install row whose isSendSuccess is 0, in one list that is empty when none
	 * exist.
	 */
	public ArrayList<SQLInstallData> query_will_send_InstallData() {
		ArrayList<SQLInstallData> installlist = new ArrayList<SQLInstallData>();
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_install WHERE isSendSuccess = ?",
					new String[] { "0" });
			while (c.moveToNext()) {
				SQLInstallData installdata = new SQLInstallData();
				installdata.setId(c.getInt(c.getColumnIndex("_id")));
				installdata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				installdata.setInstall_name(c.getString(c.getColumnIndex("install_name")));
				installdata.setFile_name(c.getString(c.getColumnIndex("file_name")));
				installdata.setSend_sid(c.getString(c.getColumnIndex("send_sid")));
				installdata.setIsSendSuccess(c.getInt(c.getColumnIndex("isSendSuccess")));
				installlist.add(installdata);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return installlist;
	}

	
	/**
	 * Rewrites the send id and flag of the row keyed by tag, install name and file name; those
	 * keys are written back unchanged.
	 */
	public void update_install_data(SQLInstallData installdata) {
		ContentValues cv = new ContentValues();
		cv.put("install_name", installdata.getInstall_name());
		cv.put("file_name", installdata.getFile_name());
		cv.put("send_sid", installdata.getSend_sid());
		cv.put("isSendSuccess", installdata.getIsSendSuccess());
		mDB.update("tab_install", cv, "advert_tag = ? and install_name = ? and file_name = ? ",
				new String[] { installdata.getAdvert_tag(),installdata.getInstall_name(),installdata.getFile_name()});
	}
	
	/**
	 * Deletes only when the object's flag is non-zero, so rows still marked 0 stay in the table.
	 */
	public void delete_install_data(SQLInstallData installdata) {
		if(installdata.getIsSendSuccess()!=0){
			mDB.delete("tab_install", "advert_tag = ? and install_name = ? and file_name = ?",
					new String[] { installdata.getAdvert_tag(),installdata.getInstall_name(),installdata.getFile_name()});
		}
	}
	
	
	/*
	 * 操作 tab_download
	 */
	public void add_DownLoadData(SQLDownLoadData downloaddata) {
		// Inserts one download row with twelve values bound by position, so their order must match
		// the table's columns from advert_tag through delay_time.
		mDB.beginTransaction(); // 开始事务
		try {
			// delay_time is stored as given; update_state_one_download_data later adds to it.
			mDB.execSQL("INSERT INTO  tab_download VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
					downloaddata.getAdvert_tag(), downloaddata.getDownLoad_url(), downloaddata.getFile_size(),
					downloaddata.getCompelete_size(), downloaddata.getDownload_Successed(),downloaddata.getNotify_id(),
					downloaddata.getNotify_icon(),downloaddata.getNotify_Title(), downloaddata.getNotify_Content(),
					downloaddata.getDownLoad_type(),downloaddata.getSave_file_Name(),downloaddata.getDelay_time()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			mDB.endTransaction(); // 结束事务
		}
	}


    /**
     * Finds a download by tag, notification id and download type, taking the first match or null.
     * map_download_data calls this with type "1".
     */
    public SQLDownLoadData is_DownloadData_Exist(String advert_tag, String notify_id, String downLoad_type){
	    	SQLDownLoadData downloaddata = null;
	    	Cursor c = null;
	    	try
	    	{
	    		c = mDB.rawQuery("SELECT * FROM tab_download WHERE advert_tag = ? and notify_id = ? and downLoad_type = ?", new String[] {advert_tag,notify_id,downLoad_type });
	    		if(c.moveToNext()){
	    			downloaddata = new SQLDownLoadData();
	    			// Every column is copied, so a single column missing from the table makes the
	    			// lookup fail and return a partly filled object or null.
	    			downloaddata.setId(c.getInt(c.getColumnIndex("_id")));
	    			downloaddata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
	    			downloaddata.setDownLoad_url(c.getString(c.getColumnIndex("downLoad_url")));
	    			downloaddata.setFile_size(c.getInt(c.getColumnIndex("file_size")));
	    			downloaddata.setCompelete_size(c.getInt(c.getColumnIndex("compelete_size")));
	    			downloaddata.setDownload_Successed(c.getInt(c.getColumnIndex("download_Successed")));
	    			downloaddata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
	    			downloaddata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
	    			downloaddata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
	    			downloaddata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
	    			downloaddata.setDownLoad_type(c.getInt(c.getColumnIndex("downLoad_type")));
	    			downloaddata.setSave_file_Name(c.getString(c.getColumnIndex("save_file_Name")));
	    			downloaddata.setDelay_time(c.getInt(c.getColumnIndex("delay_time")));
	    			
	    		}
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	finally{
	    		if(c!=null){
	    			c.close();
	    			c = null;
	    		}
	    	}
	    	return downloaddata;
	}

    /**
     * Finds a download by tag, notification id, URL and saved file name; it returns the first
     * match or null, like the three-key overload.
     */
    public SQLDownLoadData is_DownloadData_Exist(String advert_tag, String notify_id, String downLoad_url,String save_file_name){
    	SQLDownLoadData downloaddata = null;
    	Cursor c = null;
    	try
    	{
    		c = mDB.rawQuery("SELECT * FROM tab_download WHERE advert_tag = ? and notify_id = ? and downLoad_url = ? and save_file_Name = ?", new String[] {advert_tag,notify_id,downLoad_url,save_file_name });
    		if(c.moveToNext()){
    			downloaddata = new SQLDownLoadData();
    			downloaddata.setId(c.getInt(c.getColumnIndex("_id")));
    			downloaddata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
    			downloaddata.setDownLoad_url(c.getString(c.getColumnIndex("downLoad_url")));
    			downloaddata.setFile_size(c.getInt(c.getColumnIndex("file_size")));
    			downloaddata.setCompelete_size(c.getInt(c.getColumnIndex("compelete_size")));
    			downloaddata.setDownload_Successed(c.getInt(c.getColumnIndex("download_Successed")));
    			downloaddata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
    			downloaddata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
    			downloaddata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
    			downloaddata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
    			downloaddata.setDownLoad_type(c.getInt(c.getColumnIndex("downLoad_type")));
    			downloaddata.setSave_file_Name(c.getString(c.getColumnIndex("save_file_Name")));
    			downloaddata.setDelay_time(c.getInt(c.getColumnIndex("delay_time")));
    			
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	finally{
    		if(c!=null){
    			c.close();
    			c = null;
    		}
    	}
    	return downloaddata;
    }

	
	/**
	 * Lists downloads that are pending (state 0) plus those in state 1 whose accumulated delay has
	 * reached 120000.
	 */
	public ArrayList<SQLDownLoadData> query_can_DownLoadData() {
		ArrayList<SQLDownLoadData> downloadlist = new ArrayList<SQLDownLoadData>();
		Cursor c = null;
		try {
			// A state 1 row with delay_time 90000 is skipped; after update_state_one_download_data
			// adds 30000 it has 120000 and is returned.
			c = mDB.rawQuery("SELECT * FROM tab_download WHERE (download_Successed = 0) or (download_Successed = 1 and delay_time >= 120000)", null);	
			while (c.moveToNext()) {
				SQLDownLoadData downloaddata = new SQLDownLoadData();
				downloaddata.setId(c.getInt(c.getColumnIndex("_id")));
				downloaddata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				downloaddata.setDownLoad_url(c.getString(c.getColumnIndex("downLoad_url")));
				downloaddata.setFile_size(c.getInt(c.getColumnIndex("file_size")));
				downloaddata.setCompelete_size(c.getInt(c.getColumnIndex("compelete_size")));
				downloaddata.setDownload_Successed(c.getInt(c.getColumnIndex("download_Successed")));
				downloaddata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
				downloaddata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
				downloaddata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
				downloaddata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
				downloaddata.setDownLoad_type(c.getInt(c.getColumnIndex("downLoad_type")));
				downloaddata.setSave_file_Name(c.getString(c.getColumnIndex("save_file_Name")));
				downloaddata.setDelay_time(c.getInt(c.getColumnIndex("delay_time")));
				downloadlist.add(downloaddata);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return downloadlist;
	}
	
	/**
	 * Lists every row with download_Successed 1, in any delay, as the input for the delay
	 * increment below.
	 */
	public ArrayList<SQLDownLoadData> query_state_one_DownLoadData(){
		ArrayList<SQLDownLoadData> downloadlist = new ArrayList<SQLDownLoadData>();
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_download WHERE download_Successed = 1", null);	
			while (c.moveToNext()) {
				SQLDownLoadData downloaddata = new SQLDownLoadData();
				downloaddata.setId(c.getInt(c.getColumnIndex("_id")));
				downloaddata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				downloaddata.setDownLoad_url(c.getString(c.getColumnIndex("downLoad_url")));
				downloaddata.setFile_size(c.getInt(c.getColumnIndex("file_size")));
				downloaddata.setCompelete_size(c.getInt(c.getColumnIndex("compelete_size")));
				downloaddata.setDownload_Successed(c.getInt(c.getColumnIndex("download_Successed")));
				downloaddata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
				downloaddata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
				downloaddata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
				downloaddata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
				downloaddata.setDownLoad_type(c.getInt(c.getColumnIndex("downLoad_type")));
				downloaddata.setSave_file_Name(c.getString(c.getColumnIndex("save_file_Name")));
				downloaddata.setDelay_time(c.getInt(c.getColumnIndex("delay_time")));
				downloadlist.add(downloaddata);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return downloadlist;
	}

	/**
	 * Updates progress, state, notification fields, type and delay of the row keyed by tag, URL
	 * and saved file name. Because the URL and file name are also keys, changing them in the
	 * object makes the update miss the old row.
	 */
	public void update_download_data(SQLDownLoadData downloaddata) {
		ContentValues cv = new ContentValues();
		cv.put("downLoad_url", downloaddata.getDownLoad_url());
		cv.put("file_size", downloaddata.getFile_size());
		cv.put("compelete_size", downloaddata.getCompelete_size());
		cv.put("download_Successed", downloaddata.getDownload_Successed());

		cv.put("notify_Title", downloaddata.getNotify_Title());
		cv.put("notify_Content", downloaddata.getNotify_Content());
		cv.put("downLoad_type", downloaddata.getDownLoad_type());
		cv.put("save_file_Name", downloaddata.getSave_file_Name());
		
		cv.put("notify_id", downloaddata.getNotify_id());
		cv.put("notify_icon", downloaddata.getNotify_icon());
		cv.put("delay_time", downloaddata.getDelay_time());
		
		// advert_tag is only used to match and is never written.
		mDB.update("tab_download", cv, "advert_tag = ? and downLoad_url = ? and save_file_Name = ?",
				new String[] {downloaddata.getAdvert_tag(),downloaddata.getDownLoad_url(),downloaddata.getSave_file_Name() });
	}
	
	/**
	 * Adds delaytime to the stored delay of every state 1 download, one update per row read by
	 * query_state_one_DownLoadData.
	 */
	public ArrayList<SQLDownLoadData> update_state_one_download_data(int delaytime) {
		// Reads the rows before updating, so the objects returned still carry the old delay_time
		// values.
		ArrayList<SQLDownLoadData> downloadlist = query_state_one_DownLoadData();
		if(downloadlist!=null&&downloadlist.size()>0){
			for(int i = 0;i<downloadlist.size();i++){
				SQLDownLoadData downloaddata = downloadlist.get(i);
				ContentValues cv = new ContentValues();
				// New value is the value read plus delaytime: 60000 read with delaytime 30000
				// stores 90000.
				cv.put("delay_time", downloaddata.getDelay_time()+delaytime);
				// The match again requires state 1, so a row whose state changed since the read is
				// left unchanged. Rows sharing the same tag, URL and file name each receive one
				// increment per list entry that matches them.
				mDB.update("tab_download", cv, "download_Successed = ? and advert_tag = ? and downLoad_url = ? and save_file_Name = ?",
						new String[] {"1",downloaddata.getAdvert_tag(),downloaddata.getDownLoad_url(),downloaddata.getSave_file_Name() });
			}
			// Returns the list read before the increments, empty when no state 1 rows existed or
			// the read failed.
			return downloadlist;
		}
		return downloadlist;
	}

	/*
	 * 操作 tab_advert_detail
	 */
	
	public void add_advert_detail_Data(SQLAdvertDetailData advertdetaildata) {
		// Inserts an advert detail row with tag, content and the three notification fields after
		// the notification id.
		mDB.beginTransaction(); // 开始事务
		try {
			mDB.execSQL("INSERT INTO  tab_advert_detail VALUES(null, ?, ?, ? ,?, ?, ?)", new Object[] {
					advertdetaildata.getAdvert_tag(), advertdetaildata.getAdvert_content(),advertdetaildata.getNotify_id(),
					advertdetaildata.getNotify_icon(), advertdetaildata.getNotify_Title(), advertdetaildata.getNotify_Content()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			mDB.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * Looks up an advert detail by tag and integer notification id, converting the id to a string
	 * for binding; returns the first match or null.
	 */
	public SQLAdvertDetailData is_advert_detail_data_Exist(String advert_tag,int notify_id){
		SQLAdvertDetailData advertdetaildata = null;
		Cursor c = null;
		try {
			c = mDB.rawQuery("SELECT * FROM tab_advert_detail WHERE advert_tag = ? and notify_id = ?", new String[] { advert_tag,String.valueOf(notify_id) });
			if (c.moveToNext()) {
				advertdetaildata = new SQLAdvertDetailData();
				advertdetaildata.setId(c.getInt(c.getColumnIndex("_id")));
				advertdetaildata.setAdvert_tag(c.getString(c.getColumnIndex("advert_tag")));
				advertdetaildata.setAdvert_content(c.getString(c.getColumnIndex("advert_content")));
				advertdetaildata.setNotify_id(c.getInt(c.getColumnIndex("notify_id")));
				advertdetaildata.setNotify_icon(c.getString(c.getColumnIndex("notify_icon")));
				advertdetaildata.setNotify_Title(c.getString(c.getColumnIndex("notify_Title")));
				advertdetaildata.setNotify_Content(c.getString(c.getColumnIndex("notify_Content")));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return advertdetaildata;
	}
	
	
	/*
	 * 操作 tab_all_advert
	 */
	public void add_all_advert_Data(SQLALLAdvertData alladvertdata) {
		// Inserts an entry into the master advert list with tag, advert id, state and type.
		mDB.beginTransaction(); // 开始事务
		try {
			mDB.execSQL("INSERT INTO  tab_all_advert VALUES(null, ?, ?, ? , ?)", new Object[] {
					alladvertdata.getAdvert_tag(), alladvertdata.getAdvert_id(),alladvertdata.getState(),alladvertdata.getType()});
			mDB.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			mDB.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * Sets the state of every entry matching tag and advert id; type and the other columns stay as
	 * they are.
	 */
	public void update_all_advert_data(String advert_tag,int advert_id,int state){
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		mDB.update("tab_all_advert", cv, "advert_tag = ? and advert_id = ? ",
				new String[] {advert_tag,String.valueOf(advert_id) });
	}
	
	/**
	 * Deletes by tag and advert id only; the state argument plays no part in the match.
	 */
	public void delete_all_advert_data(String advert_tag,int advert_id,int state){
		mDB.delete("tab_all_advert", "advert_tag = ? and advert_id = ? ",
				new String[] {advert_tag,String.valueOf(advert_id) });
	}

    /**
     * Returns the matching entries themselves rather than a number; the count is the size of the
     * list, which is empty on no match or failure.
     */
    public ArrayList<SQLALLAdvertData> can_push_advertdata_count(int state){
	    	ArrayList<SQLALLAdvertData> alladvertlist = new ArrayList<SQLALLAdvertData>();
	    	Cursor c = null;
	    	try{
	    		c = mDB.rawQuery("SELECT * FROM tab_all_advert WHERE state = ?", new String[] { String.valueOf( state )});
	    		while(c.moveToNext()){
	    			SQLALLAdvertData alladvertdata = new SQLALLAdvertData();
	    			alladvertdata.setId( c.getInt( c.getColumnIndex("_id") ));
	    			alladvertdata.setAdvert_tag(c.getString( c.getColumnIndex("advert_tag") ));
	    			alladvertdata.setAdvert_id( c.getInt( c.getColumnIndex("advert_id") ));
	    			alladvertdata.setState( c.getInt( c.getColumnIndex("state") ));
	    			alladvertdata.setType( c.getInt( c.getColumnIndex("type") ));
	    			alladvertlist.add(alladvertdata);
	    		}
	    	}
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	    	return alladvertlist;
    }
    
    /**
     * Reads the whole master advert table in one pass, with the same swallow-and-return-partial
     * behaviour as the other lookups.
     */
    public ArrayList<SQLALLAdvertData> all_advert_data(){
	    	ArrayList<SQLALLAdvertData> alladvertlist = new ArrayList<SQLALLAdvertData>();
	    	Cursor c = null;
	    	try{
	    		c = mDB.rawQuery("SELECT * FROM tab_all_advert", null);
	    		while(c.moveToNext()){
	    			SQLALLAdvertData alladvertdata = new SQLALLAdvertData();
	    			alladvertdata.setId( c.getInt( c.getColumnIndex("_id") ));
	    			alladvertdata.setAdvert_tag(c.getString( c.getColumnIndex("advert_tag") ));
	    			alladvertdata.setAdvert_id( c.getInt( c.getColumnIndex("advert_id") ));
	    			alladvertdata.setState( c.getInt( c.getColumnIndex("state") ));
	    			alladvertdata.setType( c.getInt( c.getColumnIndex("type") ));
	    			alladvertlist.add(alladvertdata);
	    		}
	    	}
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	    	return alladvertlist;
    }
    
    /**
     * Uses advert_id as the notify_id and fixes the download type to "1", so only downloads stored
     * with that type are found for an advert.
     */
    public SQLDownLoadData map_download_data(String advert_tag,int advert_id){
    		return is_DownloadData_Exist(advert_tag, String.valueOf(advert_id), "1");
    }

    /**
     * Relies on advert detail rows being stored with the advert_id as their notify_id.
     */
    public SQLAdvertDetailData map_advert_detail_data(String advert_tag,int advert_id){
		return is_advert_detail_data_Exist(advert_tag, advert_id);
	}
    
    /**
     * The same advert_id to notify_id mapping, converted to a string for the software detail
     * lookup.
     */
    public SQLSoftDetailData map_soft_detail_Data(String advert_tag,int advert_id){
		return is_soft_detail_Data_exist(advert_tag, String.valueOf(advert_id));
	}
    
}
