/*
 * Keeps one page of rooms as raw JSON plus the total count for paging; an absent total reads as 0.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 房间列表一页: {rc, total, rooms:[{roomId, roomName, ...}]} */
public class RoomPageParser extends BaseParser {

	public List<JSONObject> rooms = new ArrayList<JSONObject>();
	public int total;

	@Override
	public void parse(JSONObject o) throws JSONException {
		rooms = items(o, "rooms");
		total = o.optInt("total");
	}

	@Override
	public void clear() {
		// Resets only the rooms; total stays from the last page parsed.
		rooms = new ArrayList<JSONObject>();
	}
}
