/*
 * Keeps an album's photos as Photo objects built by BaseParser.photos; every entry needs both
 * photoId and url.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.bean.Photo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 相册: {rc, photos:[{photoId, url}]} */
public class PhotoListParser extends BaseParser {

	public List<Photo> photos = new ArrayList<Photo>();

	@Override
	public void parse(JSONObject o) throws JSONException {
		photos = photos(o);
	}

	@Override
	public void clear() {
		// Replaces the list, so photos returned earlier stay as they were.
		photos = new ArrayList<Photo>();
	}
}
