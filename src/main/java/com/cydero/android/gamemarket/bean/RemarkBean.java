/*
 * Plain holder of one comment's nickname, model, date, grade, text and icon.
 */
package com.cydero.android.gamemarket.bean;

//发表评论相关类
public class RemarkBean {
	public String nickName;
	public String model;
	public String date;
	public int grade;
	public String remark;
	public String icon;
}
