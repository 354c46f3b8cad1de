/*
 * Keeps one page of comments as raw JSON together with the total count; a missing total reads as
 * 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 动态评论: {rc, total, comments:[{userId, nickname, content, time}]} */
public class DynamicCommentParser extends BaseParser {

	public List<JSONObject> comments = new ArrayList<JSONObject>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		comments = items(o, "comments");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Only the list is reset; total keeps the last parsed value.
		comments = new ArrayList<JSONObject>();
	}
}
