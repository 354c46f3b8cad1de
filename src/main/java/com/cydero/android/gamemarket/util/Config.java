/*
 * Stores app settings and the logged-in user's profile in a private SharedPreferences file. Each
 * getter returns a fixed default when its key has never been written. Each setter opens an editor,
 * writes its keys and commits synchronously before returning. putUser and getUser must use the
 * same key names for a User to survive a round trip.
 */
package com.cydero.android.gamemarket.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydero.android.gamemarket.bean.User;

public class Config {
	private static String SETTING_NAME="com.cydero.android.gamemarket_preferences";
	/**
	 * Opened once per Config instance; separate instances with the same name share one underlying
	 * preferences file.
	 */
	private SharedPreferences settings;
	
	public Config(Context context){
		settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean isShowIcon(){
		return settings.getBoolean("isShowIcon", true);
	}
	
	public boolean isSaveIcon(){
		return settings.getBoolean("isSaveIcon", true);
	}
	
	public boolean isLogin(){
		return settings.getBoolean("isLogin", false);
	}
	
	/**
	 * This overload writes the flag that the no-argument isLogin reads; a false default means a
	 * fresh install counts as logged out.
	 */
	public void isLogin(boolean isLogin) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
	
	/**
	 * Writes every field in a single commit, so a reader sees either the whole old user or the
	 * whole new one; the keys, including "possword", must stay in step with getUser.
	 */
	public void putUser(User user){
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("id", user._id);
		editor.putString("username", user.userName);
		editor.putString("userPhone", user.userPhone);
		editor.putString("possword", user.password);
		editor.putString("nickName", user.nickName);
		editor.putInt("gender", user.gender);
		editor.putString("email", user.email);
		editor.putInt("userType", user.userType);
		editor.putString("uId", user.uId);
		editor.putString("token", user.access_token);
		editor.putLong("expires", user.expires);
		
		editor.commit();
	}
	
	/**
	 * Builds a new User from the stored keys, with placeholder defaults for anything never saved.
	 * The nickName default is read after userPhone, so with neither key set the nickname becomes
	 * the phone placeholder text.
	 */
	public User getUser(){
		User user = new User();
		user._id = settings.getInt("id", 0);
		user.userName = settings.getString("username", null);
		user.userPhone = settings.getString("userPhone", "未绑定");
		user.password = settings.getString("possword", "");
		user.nickName = settings.getString("nickName", user.userPhone);
		user.gender = settings.getInt("gender", User.MALE);
		user.email = settings.getString("email", "亲，赶紧完善资料吧！");
		user.userType = settings.getInt("userType", User.JW_USER);
		user.uId = settings.getString("uId", "");
		user.access_token = settings.getString("token", "");
		user.expires = settings.getLong("expires", 0);
		
		return user;
	}
	
	public void putPTime(long time){
		SharedPreferences.Editor edit = settings.edit();
		edit.putLong("PTime", time);
		edit.commit();
	}
	/**
	 * A value of 0 means putPTime has never been called.
	 */
	public long getPTime(){
		return settings.getLong("PTime", 0);		
	}
	
	public void putFirstTime(long time){
		SharedPreferences.Editor edit = settings.edit();
		edit.putLong("FirstTime", time);
		edit.commit();
	}
	
	/**
	 * A value of 0 means no version code has been stored yet.
	 */
	public int getVersionCode(){
		return settings.getInt("VersionCode",0);
	}
	public void putVersionCode(int versionCode){
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VersionCode", versionCode);
		editor.commit();
	}
	
	public long getFirstTime(){
		return settings.getLong("FirstTime", 0);		
	}
	
	/**
	 * Checks only whether the key exists, so any value written by isFirstStart(boolean), even
	 * true, makes this return false from then on.
	 */
	public boolean isFirstStart() {
		return settings.contains("isFirstStart")?false:true;
	}
	
	public void isFirstStart(boolean is) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstStart", is);
		editor.commit();
	}

	public boolean isShowTab() {
		return settings.getBoolean("isShowTab", false);
	}
	
	public void isShowTab(boolean is) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isShowTab", is);
		editor.commit();
	}
}
