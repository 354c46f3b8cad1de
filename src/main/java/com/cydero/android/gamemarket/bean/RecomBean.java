/*
 * Plain holder of an entry's id, type, word, grade, image and name.
 */
package com.cydero.android.gamemarket.bean;

public class RecomBean {
	public int id;
	public int type;
	public String word;
	public int grade;
	public String imgUrl;
	public String name;
}
