/*
 * Keeps the gift catalogue entries as raw JSON objects; a missing "gifts" key gives an empty list.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 礼物列表: {rc, gifts:[{giftId, name, price, ...}]} */
public class GiftListParser extends BaseParser {

	public List<JSONObject> gifts = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		gifts = items(o, "gifts");
	}

	@Override
	public void clear() {
		// Assigns a fresh list; earlier references keep the old gifts.
		gifts = new ArrayList<JSONObject>();
	}
}
