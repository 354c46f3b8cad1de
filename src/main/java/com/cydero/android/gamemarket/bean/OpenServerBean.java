/*
 * Groups NewServerBeans under one key, which NewServerListDataLoader stores in time; the list
 * starts empty.
 */
package com.cydero.android.gamemarket.bean;

import java.util.ArrayList;

public class OpenServerBean {
	public String time;
	public ArrayList<NewServerBean> list = new ArrayList<NewServerBean>();
}
