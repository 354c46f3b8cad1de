/*
 * Holds one tab_advert_detail row in memory, with a field for each column in table order and plain
 * getters and setters.
 */
package com.abc.mm.database;

/**
 * 
 * 类描述：  广告详细信息表
 *
 */
public class SQLAdvertDetailData {
	
	  private int id;
	  private String advert_tag;
	  private String advert_content;
	  /**
	   * Starts at -1 rather than 0, so an unset notification id can be told apart from a real id
	   * of 0.
	   */
	  private int notify_id;// 标志ID
	  private String notify_icon;// 显示图标
	  private String notify_Title;// 显示标题
	  private String notify_Content;// 显示内容

	
	// 构造函数 初始化值
		public SQLAdvertDetailData() {
			 id = -1;
			 advert_tag = "";
			 advert_content = "";
			 notify_id = -1;
			 notify_icon = "";
			 notify_Title = "";
			 notify_Content = "";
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


		public String getAdvert_content() {
			return advert_content;
		}


		public void setAdvert_content(String advert_content) {
			this.advert_content = advert_content;
		}
	
}
