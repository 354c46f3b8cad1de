/*
 * Holds one news item, filled from JSON by GameNewsListDataLoader.
 */
package com.cydero.android.gamemarket.bean;

//新服动态
public class GameNewsBean {
	public int _id;
	public String newsTitle;
	public String newsContent;
	public String imgUrl;
	public String time;
}
