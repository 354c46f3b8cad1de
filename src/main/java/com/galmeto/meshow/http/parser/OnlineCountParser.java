/*
 * Keeps the online count as the string read from the count key; a missing key throws.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 在线人数: {rc, count} */
public class OnlineCountParser extends BaseParser {

	public String count;

	@Override
	public void parse(JSONObject o) throws JSONException {
		count = o.getString("count");
	}
}
