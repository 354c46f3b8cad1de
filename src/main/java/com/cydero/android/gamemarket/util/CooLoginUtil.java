/*
 * Static hook that forwards login and logout to whichever ICooLogin was last registered through
 * setCooLogin. Until one is set, or after null is set, both calls silently do nothing.
 */
package com.cydero.android.gamemarket.util;

import android.content.Context;

import com.cydero.android.gamemarket.abstracts.ICooLogin;
import com.cydero.android.gamemarket.bean.User;

public class CooLoginUtil {
	private static ICooLogin cooLogin = null;
	
	public static void setCooLogin(ICooLogin cooLogin) {
		CooLoginUtil.cooLogin = cooLogin;
	}
	
	public static void login(Context context, User user) {
		if (cooLogin != null) {
			cooLogin.login(context, user);
		}
	}
	
	public static void logout(Context context, User user) {
		if (cooLogin != null) {
			cooLogin.logout(context, user);
		}
	}
}
