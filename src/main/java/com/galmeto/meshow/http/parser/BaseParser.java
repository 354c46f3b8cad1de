/*
 * Shared base for the answer parsers, plus static helpers that turn JSON arrays into lists of
 * objects, users and photos. Subclasses fill their own fields from the helpers' results. A
 * required key that is missing throws JSONException, which aborts the whole parse.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.Photo;
import com.galmeto.meshow.bean.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 直播服务JSON应答的解析基类. ResponseParser.parse读出rc, rc为0时调用parse(JSONObject).
 * clear()只放掉列表, 单值字段保留.
 */
public abstract class BaseParser {

	/** Fills the fields from an answer whose rc is 0. */
	public abstract void parse(JSONObject o) throws JSONException;

	/**
	 * Does nothing by default; parsers with only single values keep them.
	 */
	public void clear() {
	}

	/** The objects of array key; empty when it is absent. */
	static List<JSONObject> items(JSONObject o, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// optJSONArray yields null when the key is absent or is not an array, and the loop then
		// adds nothing.
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	/** A user: {userId, nickname, gender, roomId, photos:[{photoId, url}]} */
	static UserProfile profile(JSONObject p) throws JSONException {
		UserProfile profile = new UserProfile();
		// Only userId is required; a missing nickname becomes "", a missing gender becomes 0, and
		// a missing roomId becomes null.
		profile.setUserId(p.getInt("userId"));
		profile.setNickname(p.optString("nickname"));
		profile.setGender(p.optInt("gender"));
		profile.setRoomId(p.has("roomId") ? p.getString("roomId") : null);
		// Photos are appended to the list the new UserProfile already holds.
		profile.photos.addAll(photos(p));
		return profile;
	}

	static List<UserProfile> users(JSONObject o, String key) throws JSONException {
		List<UserProfile> list = new ArrayList<UserProfile>();
		for (JSONObject u : items(o, key))
			list.add(profile(u));
		return list;
	}

	static List<Photo> photos(JSONObject o) throws JSONException {
		List<Photo> list = new ArrayList<Photo>();
		for (JSONObject p : items(o, "photos"))
			list.add(new Photo(p.getInt("photoId"), p.getString("url")));
		return list;
	}
}
