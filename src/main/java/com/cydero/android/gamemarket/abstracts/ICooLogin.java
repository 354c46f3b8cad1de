/*
 * Contract for logging a User in and out within a given Context.
 */
package com.cydero.android.gamemarket.abstracts;

import android.content.Context;

import com.cydero.android.gamemarket.bean.User;

public interface ICooLogin {
	public void login(Context context, User user);
	public void logout(Context context, User user);
}
