/*
 * Builds the more-apps list from a JSON object's "list" array, one ItemData per element, kept in
 * array order.
 */
package com.abc.mm.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多应用列表
 */
public class ItemsData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ItemData> listInfor = new ArrayList<ItemData>();

	/**
	 * A missing "list" key, or an element that is not an object, throws JSONException to the
	 * caller.
	 */
	public ItemsData(JSONObject json) throws JSONException {
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			listInfor.add(new ItemData(list.getJSONObject(i)));
		}
	}

	public List<ItemData> getListInfor() {
		return listInfor;
	}
}
