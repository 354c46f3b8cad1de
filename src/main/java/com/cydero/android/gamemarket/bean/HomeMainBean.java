/*
 * Plain holder of one home entry's id, name, type, image and URL.
 */
package com.cydero.android.gamemarket.bean;

public class HomeMainBean {
	public int id;
	public String name;
	public int type;
	public String imgUrl;
	public String url;
}
