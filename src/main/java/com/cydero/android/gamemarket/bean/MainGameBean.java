/*
 * Plain holder of news text, image, time, game id, type and URL.
 */
package com.cydero.android.gamemarket.bean;

public class MainGameBean {
	public String newsTitle;
	public String newsContent;
	public String imgUrl;
	public String time;
	public int gameId;
	public int type;
	public String url;
}
