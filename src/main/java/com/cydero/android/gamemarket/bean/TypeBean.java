/*
 * Public-field holder for one type entry: id, typeName, imgUrl, count and someGame.
 */
package com.cydero.android.gamemarket.bean;

//游戏分类相关类
public class TypeBean {
	public int _id;
	public String typeName;
	public String imgUrl;
	public int count;
	public String someGame;
}
