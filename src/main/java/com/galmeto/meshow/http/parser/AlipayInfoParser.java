/*
 * Holds the order string from an Alipay order answer; a missing orderInfo key throws
 * JSONException.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 支付宝订单: {rc, orderInfo} */
public class AlipayInfoParser extends BaseParser {

	public String orderInfo;

	@Override
	public void parse(JSONObject o) throws JSONException {
		orderInfo = o.getString("orderInfo");
	}
}
