/*
 * Holds a tab's label, its tag and the fragment shown for it, all as public fields.
 */
package com.cydero.android.gamemarket.bean;

import android.support.v4.app.Fragment;

public class HeaderBeanV2 {
	public String text;
	public String tag;
	public Fragment content;

	public HeaderBeanV2(String text, String tag, Fragment content) {
		this.text = text;
		this.tag = tag;
		this.content = content;
	}
}
