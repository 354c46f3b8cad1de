/*
 * Reads the user id the service assigned; a missing userId throws JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 新用户号: {rc, userId} */
public class NewUserIdParser extends BaseParser {

	public int userId;

	@Override
	public void parse(JSONObject o) throws JSONException {
		userId = o.getInt("userId");
	}
}
