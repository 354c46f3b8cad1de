/*
 * Keeps the top-up offers as raw JSON plus a total; an absent array gives an empty list, and an
 * absent total gives 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 充值优惠: {rc, total, preferentials:[{amount, present}]} */
public class FillPreferentialParser extends BaseParser {

	public List<JSONObject> preferentials = new ArrayList<JSONObject>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		preferentials = items(o, "preferentials");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Resets only the offers; total stays from the last parse.
		preferentials = new ArrayList<JSONObject>();
	}
}
