/*
 * Builds a page of users as UserProfile objects plus a total; each entry needs a userId.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 用户列表: {rc, total, users:[user]} */
public class UserListParser extends BaseParser {

	public List<UserProfile> users = new ArrayList<UserProfile>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		users = users(o, "users");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Resets only users; total keeps its last value.
		users = new ArrayList<UserProfile>();
	}
}
