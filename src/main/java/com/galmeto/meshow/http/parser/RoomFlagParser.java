/*
 * Reads a room's flag as an int; a missing flag key throws JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 房间标记: {rc, flag} */
public class RoomFlagParser extends BaseParser {

	public int flag;

	@Override
	public void parse(JSONObject o) throws JSONException {
		flag = o.getInt("flag");
	}
}
