/*
 * Holds one tab_advert row in memory, with a field for each column and plain getters and setters.
 */
package com.abc.mm.database;

/**
 * 类描述：  数据库广告内容
 */

public class SQLAdvertData {

	  /**
	   * -1 marks an object not yet tied to a stored row, because SQLite assigns positive keys.
	   */
	  private int id;
	  private String advert_tag;// 广告标识
	  private String advert_content;
	  /**
	   * Together with download_child_advert this tracks progress. For example, 3 of 5 means two
	   * child items remain. Both start at 0.
	   */
	  private int total_child_advert;// 总共需要处理数目
	  private int download_child_advert;// 已经处理的数目
	
	
	// 构造函数 初始化值
	public SQLAdvertData() {
		 id = -1;
		 advert_tag = "";
		 advert_content = "";
		 total_child_advert = 0;
		 download_child_advert = 0;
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


	public int getTotal_child_advert() {
		return total_child_advert;
	}


	public void setTotal_child_advert(int total_child_advert) {
		this.total_child_advert = total_child_advert;
	}


	public int getDownload_child_advert() {
		return download_child_advert;
	}


	public void setDownload_child_advert(int download_child_advert) {
		this.download_child_advert = download_child_advert;
	}
	
	
}
