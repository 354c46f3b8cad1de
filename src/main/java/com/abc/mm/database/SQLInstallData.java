/*
 * Holds one tab_install row in memory, with a field for each column in table order and plain
 * getters and setters. The constructor starts id at -1, the strings as empty rather than null, and
 * isSendSuccess at 0.
 */
package com.abc.mm.database;

/**
 * 
 * 类描述：  表示数据库中的安装内容
 *
 */
public class SQLInstallData {

	 private int id;
	 private String advert_tag;
	 private String install_name;
	 private String file_name;
	 private String send_sid;
	 /**
	  * An int flag because SQLite has no boolean type. It maps to the isSendSuccess INTEGER
	  * column.
	  */
	 private int isSendSuccess;// 是否发送成功
	
	// 构造函数 初始化值
		public SQLInstallData() {
			 // -1 keeps an unsaved object apart from any stored row, whose key SQLite makes
			 // positive.
			 id = -1;
			 advert_tag = "";// 广告标志
			 file_name = "";// 文件名
			 install_name = "";
			 send_sid = "";
			 isSendSuccess = 0;// 是否发送成功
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


		public String getInstall_name() {
			return install_name;
		}


		public void setInstall_name(String install_name) {
			this.install_name = install_name;
		}


		public String getFile_name() {
			return file_name;
		}


		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}


		public int getIsSendSuccess() {
			return isSendSuccess;
		}


		public void setIsSendSuccess(int isSendSuccess) {
			this.isSendSuccess = isSendSuccess;
		}


		public String getSend_sid() {
			return send_sid;
		}


		public void setSend_sid(String send_sid) {
			this.send_sid = send_sid;
		}

}
