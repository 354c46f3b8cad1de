/*
 * Reads the balance after a top-up as a long; a missing money key throws JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 充值结果与余额: {rc, money} */
public class FillMoneyParser extends BaseParser {

	public long money;

	@Override
	public void parse(JSONObject o) throws JSONException {
		money = o.getLong("money");
	}
}
