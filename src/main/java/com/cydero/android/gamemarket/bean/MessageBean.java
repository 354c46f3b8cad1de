/*
 * Holds one message, filled from JSON by MessageListDataLoader.
 */
package com.cydero.android.gamemarket.bean;

public class MessageBean {
	public int _id;
	public String title;
	public String icon;
	public String content;
	public String time;
}
