/*
 * Keeps the Payeco order info string; a missing info key throws JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 易联支付订单: {rc, info} */
public class PayecoInfoParser extends BaseParser {

	public String info;

	@Override
	public void parse(JSONObject o) throws JSONException {
		info = o.getString("info");
	}
}
