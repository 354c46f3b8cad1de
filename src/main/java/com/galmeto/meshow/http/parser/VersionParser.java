/*
 * Reads a version check: versionCode is required, and url falls back to "" when absent.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 版本检查: {rc, versionCode, url} */
public class VersionParser extends BaseParser {

	public int versionCode;
	public String url;

	@Override
	public void parse(JSONObject o) throws JSONException {
		versionCode = o.getInt("versionCode");
		url = o.optString("url");
	}
}
