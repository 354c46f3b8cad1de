/*
 * Reads a Unicom payment order: orderId and orderInfo are both required, and a missing one throws.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 联通支付订单: {rc, orderId, orderInfo} */
public class UnicomInfoParser extends BaseParser {

	public String orderId;
	public String orderInfo;

	@Override
	public void parse(JSONObject o) throws JSONException {
		orderId = o.getString("orderId");
		orderInfo = o.getString("orderInfo");
	}
}
