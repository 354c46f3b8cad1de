/*
 * Holds one server entry, filled field by field by NewServerListDataLoader.getItem.
 */
package com.cydero.android.gamemarket.bean;

//开服信息
public class NewServerBean {
	public String serverName;
	public int gameId;
	public String gameName;
	public String imgUrl;
	public String size;
	public String time;
}
