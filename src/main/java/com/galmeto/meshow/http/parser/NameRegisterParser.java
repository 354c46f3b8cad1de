/*
 * Handles an account registration answer: after RegisterParser fills token and profile, it stores
 * the new account on the UserManager singleton.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 账号注册应答, 同RegisterParser; 成功时以注册的账号和密码登录 */
public class NameRegisterParser extends RegisterParser {

	private final String name;
	private final String password;

	public NameRegisterParser(String name, String password) {
		this.name = name;
		this.password = password;
	}

	@Override
	public void parse(JSONObject o) throws JSONException {
		// Runs first so that profile and token are set; if it throws, UserManager stays untouched.
		super.parse(o);
		UserManager user = UserManager.getInstance();
		// Clears any open-account login, so the name and password below become the account in use.
		user.setOpenAccount(null, -1);
		user.setAccount(name);
		user.setPassword(password);
		user.setProfile(profile);
		user.setToken(token);
	}
}
