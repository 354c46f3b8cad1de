/*
 * Holds one row of the app list. The constructor fills it from a JSON object and the getters read
 * it back; being Serializable, it can travel inside an Intent as part of its list.
 */
package com.abc.mm.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 应用列表中的一项
 */
public class ItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String software_icon;
	private String software_name;
	private String software_type;
	private String software_size;

	/**
	 * Uses optInt and optString, so a missing key gives 0 or an empty string instead of throwing.
	 */
	public ItemData(JSONObject json) {
		id = json.optInt("id");
		software_icon = json.optString("software_icon");
		software_name = json.optString("software_name");
		software_type = json.optString("software_type");
		software_size = json.optString("software_size");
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

	public String getSoftware_type() {
		return software_type;
	}

	public String getSoftware_size() {
		return software_size;
	}
}
