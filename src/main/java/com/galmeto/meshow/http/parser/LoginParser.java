/*
 * Reads a login answer: the token and the profile are both required, and the profile is built by
 * BaseParser.profile.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录应答: {rc, token, profile:{userId, nickname, gender, roomId, photos}} */
public class LoginParser extends BaseParser {

	/**
	 * Wraps the profile so that the final loginResult field can stay the same object across
	 * parses.
	 */
	public static class LoginResult {
		public UserProfile profile;
	}

	public final LoginResult loginResult = new LoginResult();
	public String token;

	@Override
	public void parse(JSONObject o) throws JSONException {
		token = o.getString("token");
		loginResult.profile = profile(o.getJSONObject("profile"));
	}
}
