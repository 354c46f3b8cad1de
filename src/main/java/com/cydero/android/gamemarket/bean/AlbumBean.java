/*
 * Holds one album entry, filled from JSON by AlbumListDataLoader.
 */
package com.cydero.android.gamemarket.bean;

public class AlbumBean {
	public int _id;
	public String name;
	public String imgUrl;
	public int num;
	public String time;
}
