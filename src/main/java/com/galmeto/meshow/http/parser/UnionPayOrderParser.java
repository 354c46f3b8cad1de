/*
 * Reads a UnionPay order, with orderId and orderInfo both required, and exposes them only through
 * getters.
 */
package com.galmeto.meshow.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** 银联订单: {rc, orderId, orderInfo} */
public class UnionPayOrderParser extends BaseParser {

	private String orderId;
	private String orderInfo;

	@Override
	public void parse(JSONObject o) throws JSONException {
		orderId = o.getString("orderId");
		orderInfo = o.getString("orderInfo");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderInfo() {
		return orderInfo;
	}
}
