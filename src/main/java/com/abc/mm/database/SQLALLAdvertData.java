/*
 * Plain bean for one row of the advert-state table: tag, advert id, state and type, each set and
 * read through accessors.
 */
package com.abc.mm.database;

/**
 * 类描述：  数据库所有广告的状态 (tab_all_advert)
 */
public class SQLALLAdvertData {

	private int id;
	private String advert_tag;// 广告标识
	private int advert_id;
	private int state;
	private int type;

	// 构造函数 初始化值
	public SQLALLAdvertData() {
		id = -1;
		advert_tag = "";
		advert_id = -1;
		state = 0;
		type = 0;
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

	public int getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(int advert_id) {
		this.advert_id = advert_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
