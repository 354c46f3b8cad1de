/*
 * Holds one app's detail record: its basic fields, screenshot URLs and a list of related apps,
 * parsed from the detail JSON. The no-argument constructor leaves every string and both lists
 * empty.
 */
package com.abc.mm.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用详情：基本信息、截图和同类应用
 */
public class Items_Soft_Data implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String software_icon = "";
	private String software_name = "";
	private String software_operator = "";
	private String software_size = "";
	private String c_id = "";
	private String software_version = "";
	private String software_summary = "";
	private List<String> software_thumbs = new ArrayList<String>();
	private List<ItemData> list = new ArrayList<ItemData>();

	public Items_Soft_Data() {
	}

	/**
	 * Only "id" and "software_name" are required: getInt and getString throw JSONException when
	 * either is missing, while the other strings fall back to empty.
	 */
	public Items_Soft_Data(JSONObject json) throws JSONException {
		id = json.getInt("id");
		software_icon = json.optString("software_icon");
		software_name = json.getString("software_name");
		software_operator = json.optString("software_operator");
		software_size = json.optString("software_size");
		c_id = json.optString("c_id");
		software_version = json.optString("software_version");
		software_summary = json.optString("software_summary");
		// optJSONArray gives null for a missing or non-array key. The null test in the loop
		// condition then skips the loop and leaves the list empty.
		JSONArray thumbs = json.optJSONArray("software_thumbs");
		for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
			software_thumbs.add(thumbs.getString(i));
		}
		// Related apps reuse ItemData. A missing "list" is allowed here, but an element that is
		// not an object still throws.
		JSONArray items = json.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new ItemData(items.getJSONObject(i)));
		}
	}

	public int getId() {
		return id;
	}

	public String getSoftware_icon() {
		return software_icon;
	}

	public String getSoftware_name() {
		return software_name;
	}

	public String getSoftware_operator() {
		return software_operator;
	}

	public String getSoftware_size() {
		return software_size;
	}

	public String getC_id() {
		return c_id;
	}

	public String getSoftware_version() {
		return software_version;
	}

	public String getSoftware_summary() {
		return software_summary;
	}

	public List<String> getSoftware_thumbs() {
		return software_thumbs;
	}

	public List<ItemData> getlist() {
		return list;
	}
}
