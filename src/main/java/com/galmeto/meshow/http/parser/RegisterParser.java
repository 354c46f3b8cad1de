/*
 * Reads a registration answer: token and profile are required, while the data array is optional
 * and may be empty.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 注册应答: {rc, token, profile, data:[...]} */
public class RegisterParser extends BaseParser {

	public UserProfile profile;
	public String token;
	public List<JSONObject> dataList = new ArrayList<JSONObject>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		token = o.getString("token");
		profile = profile(o.getJSONObject("profile"));
		dataList = items(o, "data");
	}

	@Override
	public void clear() {
		// Resets only dataList; token and profile keep their last values.
		dataList = new ArrayList<JSONObject>();
	}
}
