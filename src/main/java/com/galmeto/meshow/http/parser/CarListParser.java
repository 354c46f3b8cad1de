/*
 * Keeps a user's car entries as raw JSON in the public cars field; a missing "cars" key leaves it
 * empty.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 用户的座驾: {rc, cars:[{carId, name, ...}]} */
public class CarListParser extends BaseParser {

	public List<JSONObject> cars = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		cars = items(o, "cars");
	}

	@Override
	public void clear() {
		// Swaps in a new list, so readers holding the old one still see its entries.
		cars = new ArrayList<JSONObject>();
	}
}
