/*
 * Reads a name card's user through BaseParser.profile; a missing profile object or userId throws
 * JSONException.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/** 名片: {rc, profile:{user}} */
public class NameCardParser extends BaseParser {

	/**
	 * Holds an empty profile until a parse succeeds.
	 */
	public UserProfile profile = new UserProfile();

	@Override
	public void parse(JSONObject o) throws JSONException {
		profile = profile(o.getJSONObject("profile"));
	}
}
