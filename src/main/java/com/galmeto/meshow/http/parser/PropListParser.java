/*
 * Keeps the user's props as raw JSON objects; a missing "props" key gives an empty list.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 我的道具: {rc, props:[{propId, name, leftTime}]} */
public class PropListParser extends BaseParser {

	public List<JSONObject> props = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		props = items(o, "props");
	}

	@Override
	public void clear() {
		// Assigns a fresh list instead of clearing the old one.
		props = new ArrayList<JSONObject>();
	}
}
