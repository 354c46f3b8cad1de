/*
 * Plain holder of a url, an id and a preMsg string, each set and read through its own accessor.
 */
package com.abc.mm.external;

public class Data {
	private String url;
	private String id;
	private String preMsg;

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

	public String getPreMsg() {
		return preMsg;
	}

	public void setPreMsg(String preMsg) {
		this.preMsg = preMsg;
	}
}
