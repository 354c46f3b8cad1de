/*
 * Builds the star list as UserProfile objects through BaseParser.users; any entry without a userId
 * fails the parse.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 明星列表: {rc, stars:[user]} */
public class StarListParser extends BaseParser {

	public List<UserProfile> stars = new ArrayList<UserProfile>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		stars = users(o, "stars");
	}

	@Override
	public void clear() {
		// Swaps in a new list; earlier references keep the old stars.
		stars = new ArrayList<UserProfile>();
	}
}
