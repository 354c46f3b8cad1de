/*
 * Keeps the bound third-party accounts as raw JSON objects; a missing "accounts" key gives an
 * empty list.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 已绑定的第三方账号: {rc, accounts:[{type, name}]} */
public class BindAccountParser extends BaseParser {

	private List<JSONObject> accounts = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		accounts = items(o, "accounts");
	}

	public List<JSONObject> getAccounts() {
		return accounts;
	}

	@Override
	public void clear() {
		// Replaces the list rather than emptying it, so lists returned earlier keep their entries.
		accounts = new ArrayList<JSONObject>();
	}
}
