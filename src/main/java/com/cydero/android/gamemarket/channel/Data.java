/*
 * Plain holder of a url and an id, each set and read through its own accessor.
 */
package com.cydero.android.gamemarket.channel;

public class Data {
	private String url;
	private String id;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
