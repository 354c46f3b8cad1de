/*
 * Keeps a user's dynamics as raw JSON together with the total count; an absent total gives 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 用户动态: {rc, total, dynamics:[{dynamicId, content, time, ...}]} */
public class UserDynamicParser extends BaseParser {

	public List<JSONObject> dynamics = new ArrayList<JSONObject>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		dynamics = items(o, "dynamics");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Resets only the list; total is kept.
		dynamics = new ArrayList<JSONObject>();
	}
}
