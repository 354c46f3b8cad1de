/*
 * Holds one app entry's label, icon, package and file details plus store fields; the static apps
 * list is a single list shared by the whole process.
 */
package com.cydero.android.gamemarket.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

//安装应用
public class AppInfo {
	public CharSequence version;
	public CharSequence title;
	public Drawable icon;
	public String fileName;
	public String packageName;
	public String path;
	public int position;

	public String status;
	public String size;
	public int gameId;
	public String gameIcon;
	public static ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

}
