/*
 * Keeps the balance exactly as the answer's money value is read by getString; a missing key
 * throws.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 余额: {rc, money} */
public class MoneyParser extends BaseParser {

	public String money;

	@Override
	public void parse(JSONObject o) throws JSONException {
		money = o.getString("money");
	}
}
