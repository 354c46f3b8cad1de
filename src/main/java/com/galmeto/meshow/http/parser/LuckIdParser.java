/*
 * Collects the lucky ids as Integers; unlike the items-based parsers, a missing luckIds array
 * throws JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 靓号列表: {rc, luckIds:[int]} */
public class LuckIdParser extends BaseParser {

	private List<Integer> luckIds = new ArrayList<Integer>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		JSONArray a = o.getJSONArray("luckIds");
		// Adds to the current list instead of replacing it, so a second parse without clear()
		// keeps the earlier ids as well.
		for (int i = 0; i < a.length(); i++)
			luckIds.add(a.getInt(i));
	}

	public List<Integer> getLuckIds() {
		return luckIds;
	}

	@Override
	public void clear() {
		luckIds = new ArrayList<Integer>();
	}
}
