/*
 * Holds one game entry; GameListDataLoader fills every field except status from the server JSON.
 */
package com.cydero.android.gamemarket.bean;

//游戏排行、游戏分类
public class GameBean {
	public int _id;
	public String name;
	public String imgUrl;
	public String others;
	public String type;
	public int grade;
	public String size;
	public String downloadUrl;
	public int status;
	public String packageName;
}
