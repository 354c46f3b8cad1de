/*
 * Holds one tab_soft_detail row in memory, with a field for each column in table order and plain
 * getters and setters. Its values bind to the seven placeholders of INSERT_INTO_TABLE_SOFT_DETAIL,
 * from advert_tag to notify_Content.
 */
package com.abc.mm.database;

/**
 * 
 * 类描述：  软件详细信息
 *
 */
public class SQLSoftDetailData {

	  private int id;
	  private String advert_tag;// 广告标识
	  private String soft_content;
	  /**
	   * Unlike notify_id, which uses -1, this field starts at 0. So 0 is its unset value, and code
	   * testing for a missing soft id must compare against 0.
	   */
	  private int soft_id;// 软件ID
	  private int notify_id;// 标志ID
		private String notify_icon;// 显示图标
		private String notify_Title;// 显示标题
		private String notify_Content;// 显示内容

		// 构造函数 初始化值
		public SQLSoftDetailData() {
			id = -1;
			advert_tag = "";
			soft_content = "";
			soft_id = 0;// ID
			 notify_id = -1;
			 notify_icon = "";
			 notify_Title = "";
			 notify_Content = "";
		}


		public int getSoft_id() {
			return soft_id;
		}


		public void setSoft_id(int soft_id) {
			this.soft_id = soft_id;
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


		public String getSoft_content() {
			return soft_content;
		}


		public void setSoft_content(String soft_content) {
			this.soft_content = soft_content;
		}

	}
