/*
 * Keeps the VIP price entries as raw JSON objects; a missing "prices" key gives an empty list.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** VIP价格: {rc, prices:[{vipType, months, price}]} */
public class VipPriceParser extends BaseParser {

	public List<JSONObject> prices = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		prices = items(o, "prices");
	}

	@Override
	public void clear() {
		// Assigns a fresh list, so lists returned earlier keep their prices.
		prices = new ArrayList<JSONObject>();
	}
}
