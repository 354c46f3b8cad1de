/*
 * Used for answers where only the result code matters; parse reads nothing.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONObject;

/** 只有结果码的应答 */
public class ResultParser extends BaseParser {

	@Override
	public void parse(JSONObject o) {
	}
}
