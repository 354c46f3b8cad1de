/*
 * Holds one account's profile and login data. The static members are shared across the whole
 * process: user and tempUserName, which both start as null, and the constants, which are not
 * final.
 */
package com.cydero.android.gamemarket.bean;

//个人用户信息
public class User {
	public static int MALE = 1;
	public static int FEMALE = 2;
	public static int JW_USER = 1;
	public static int QQ_USER = 2;
	public static int WEIBO_USER = 3;
	public int _id;
	public String userName;
	public String password;
	public String userPhone;
	public String nickName;
	public String email;
	public String uId;
	public int gender;
	public String access_token;
	public int userType;
	public long expires; // 微博和qq的有效期
	public static String tempUserName = null; // 临时用户名
	public static User user = null;
}
