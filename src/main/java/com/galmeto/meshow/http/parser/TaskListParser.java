/*
 * Keeps the task entries as raw JSON together with the user's coin count; an absent money key
 * reads as 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 任务列表与金币: {rc, money, tasks:[{taskId, name, state, ...}]} */
public class TaskListParser extends BaseParser {

	private List<JSONObject> tasks = new ArrayList<JSONObject>();
	private long money;

	@Override
	public void parse(JSONObject o) throws JSONException {
		tasks = items(o, "tasks");
		money = o.optLong("money");
	}

	public long getMoney() {
		return money;
	}

	public List<JSONObject> getTasks() {
		return tasks;
	}

	@Override
	public void clear() {
		// Resets only the tasks; getMoney still returns the last parsed amount.
		tasks = new ArrayList<JSONObject>();
	}
}
