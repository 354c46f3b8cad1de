/*
 * Pairs a label and a tag with an Intent; the constructor sets all three public fields.
 */
package com.cydero.android.gamemarket.bean;

import android.content.Intent;

public class HeaderBean {

	public String text;
	public String tag;
	public Intent content;

	public HeaderBean(String text, String tag, Intent content) {
		this.text = text;
		this.tag = tag;
		this.content = content;
	}

}
