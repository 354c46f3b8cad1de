/*
 * Keeps the shop's cars as raw JSON together with a total; an absent total gives 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 商城座驾: {rc, total, cars:[{carId, name, price, ...}]} */
public class ShopCarParser extends BaseParser {

	public List<JSONObject> cars = new ArrayList<JSONObject>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		cars = items(o, "cars");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Resets only the list; total keeps its last value.
		cars = new ArrayList<JSONObject>();
	}
}
