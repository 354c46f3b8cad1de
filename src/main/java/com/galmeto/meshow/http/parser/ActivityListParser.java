/*
 * Keeps an answer's activity entries as raw JSON objects; parse replaces the list, so a missing
 * "activities" key gives an empty list.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 活动列表: {rc, activities:[{title, url, ...}]} */
public class ActivityListParser extends BaseParser {

	private List<JSONObject> activities = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		activities = items(o, "activities");
	}

	public List<JSONObject> getActivities() {
		return activities;
	}

	@Override
	public void clear() {
		// A new list is assigned, so a list returned earlier by getActivities keeps its entries.
		activities = new ArrayList<JSONObject>();
	}
}
