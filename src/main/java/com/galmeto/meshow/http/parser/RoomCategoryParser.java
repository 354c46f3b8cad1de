/*
 * Keeps the room categories as raw JSON plus a title; an absent title becomes "".
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 房间分类: {rc, title, categories:[{categoryId, name}]} */
public class RoomCategoryParser extends BaseParser {

	public List<JSONObject> categories = new ArrayList<JSONObject>();
	public String title;

	@Override
	public void parse(JSONObject o) throws JSONException {
		categories = items(o, "categories");
		title = o.optString("title");
	}

	@Override
	public void clear() {
		// Resets only the categories; title is kept.
		categories = new ArrayList<JSONObject>();
	}
}
