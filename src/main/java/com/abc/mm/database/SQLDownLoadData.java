/*
 * Holds one tab_download row in memory, with a field for each column in table order and plain
 * getters and setters. It keeps the download source, the size so far, a success flag, notification
 * text, a type code, the saved file name and a delay. Each field is passed to the matching
 * placeholder of INSERT_INTO_TABLE_DOWNLOAD in declaration order.
 */
package com.abc.mm.database;

/**
 * 
 * 类描述：  数据库下载内容
 *
 */
public class SQLDownLoadData {
	 private int id;
	 private String advert_tag;
	 private String downLoad_url;// 下载地址
	 /**
	  * file_size and compelete_size are ints that map to INTEGER columns, so each caps at
	  * 2,147,483,647 units. For example, compelete_size 500 against file_size 1000 is halfway.
	  */
	 private int file_size;// 总的文件大小
	 private int compelete_size;// 已经下载的大小
	 /**
	  * Stored as an int because SQLite has no boolean type. The constructor starts it at 0.
	  */
	 private int download_Successed;// 是否下载成功
	 private int notify_id;// 标志ID
		private String notify_icon;// 显示图标
		private String notify_Title;// 显示标题
		private String notify_Content;// 显示内容
		/**
		 * Starts at -1, which sits outside any type code the caller assigns, so an unset type is
		 * visible.
		 */
		private int downLoad_type;// 下载类型
		/**
		 * Holds the full file name including its extension, not a bare name.
		 */
		private String save_file_Name;// 保存名字 带后缀名
		private int delay_time;// 延迟时间

	
	// 构造函数 初始化值
	public SQLDownLoadData() {
		 // Ints with a meaningful zero start at -1 (id, notify_id, downLoad_type). Counters and
		 // the delay start at 0, and strings start empty rather than null.
		 id = -1;
		 advert_tag = "";// 广告标识
		 downLoad_url = "";// 下载地址
		 file_size = 0;// 总的文件大小
		 compelete_size = 0;// 已经下载的大小
		 download_Successed = 0;// 是否下载成功
		 notify_id = -1;// 标志ID
			notify_icon = "";// 显示图标
			notify_Title = "";// 显示标题
			notify_Content = "";// 显示内容
			downLoad_type = -1;// 下载类型
			save_file_Name = "";// 保存名字 带后缀名
			delay_time = 0;

	}


	public int getDelay_time() {
		return delay_time;
	}


	public void setDelay_time(int delay_time) {
		this.delay_time = delay_time;
	}


	public int getNotify_id() {
		return notify_id;
	}


	public void setNotify_id(int notify_id) {
		this.notify_id = notify_id;
	}


	public String getNotify_icon() {
		return notify_icon;
	}


	public void setNotify_icon(String notify_icon) {
		this.notify_icon = notify_icon;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getAdvert_tag() {
		return advert_tag;
	}


	public void setAdvert_tag(String advert_tag) {
		this.advert_tag = advert_tag;
	}


	public String getDownLoad_url() {
		return downLoad_url;
	}


	public void setDownLoad_url(String downLoad_url) {
		this.downLoad_url = downLoad_url;
	}


	public int getFile_size() {
		return file_size;
	}


	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}


	public int getCompelete_size() {
		return compelete_size;
	}


	public void setCompelete_size(int compelete_size) {
		this.compelete_size = compelete_size;
	}


	public int getDownload_Successed() {
		return download_Successed;
	}


	public void setDownload_Successed(int download_Successed) {
		this.download_Successed = download_Successed;
	}


	public String getNotify_Title() {
		return notify_Title;
	}


	public void setNotify_Title(String notify_Title) {
		this.notify_Title = notify_Title;
	}


	public String getNotify_Content() {
		return notify_Content;
	}


	public void setNotify_Content(String notify_Content) {
		this.notify_Content = notify_Content;
	}


	public int getDownLoad_type() {
		return downLoad_type;
	}


	public void setDownLoad_type(int downLoad_type) {
		this.downLoad_type = downLoad_type;
	}


	public String getSave_file_Name() {
		return save_file_Name;
	}


	public void setSave_file_Name(String save_file_Name) {
		this.save_file_Name = save_file_Name;
	}
	
}
