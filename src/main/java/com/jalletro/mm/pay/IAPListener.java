/*
 * Receives the purchase SDK's callbacks for initialization, billing, query and unsubscribe, and
 * turns each status code into readable result text. Only the init result is sent on to the
 * handler, as message 10000; the billing, query and unsubscribe texts are written to the log.
 * Those three callbacks also hide the progress dialog through MMPay.getInstance, which returns the
 * existing singleton or builds one with this listener's activity. The apply and download hooks do
 * nothing.
 */
package com.jalletro.mm.pay;

import android.app.Activity;
import android.os.Message;

import com.cydero.android.gamemarket.util.M95Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	/**
	 * Handler that receives the init result; MMPay builds it with the same activity.
	 */
	private IAPHandler mHandler;
	private Activity mContext;
	/**
	 * 两个参数，一个上下文环境，一个是IAPHandler实例
	 */
	public IAPListener(Activity context, IAPHandler iapHandler){
		mContext = context;
		mHandler = iapHandler;
	}
	/**
	 * 初始化回调接口
	 * @see mm.purchasesdk.OnPurchaseListener#onInitFinish(int)
	 */
	@Override
	public void onInitFinish(int code) {
		M95Log.v("kk", "MMPay Init finish, status code = " + code);
		// what = 10000 marks the init result; obj carries the text, and sendToTarget queues the
		// message to mHandler.
		Message message = mHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}
	/**
	 * 购买结果返回
	 * @see mm.purchasesdk.OnPurchaseListener#onBillingFinish(int, java.util.HashMap)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void onBillingFinish(int code, HashMap arg1) {
		M95Log.v("kk", "MMPay billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		mHandler.obtainMessage(10001);
		// Codes 102 and 104 keep the success text and append each order field that is present and
		// not blank, in the order LeftDay, OrderId, Paycode, TradeID, OrderType; e.g. only OrderId
		// "A1" gives the base text plus ",OrderID ： A1". Any other code replaces the text with the
		// SDK's reason for that code.
		if (code == 102 || code == 104) {
			// With a null map the plain success text stays.
			if (arg1 != null) {
				String LeftDay = (String) arg1.get("LeftDay");
				String OrderId = (String) arg1.get("OrderId");
				String TradeID = (String) arg1.get("TradeID");
				String Paycode = (String) arg1.get("Paycode");
				String ORDERTYPE = (String) arg1.get("OrderType");
				if (LeftDay != null && LeftDay.trim().length() != 0)
					result += ",剩余时间 ： " + LeftDay;
				if (OrderId != null && OrderId.trim().length() != 0)
					result += ",OrderID ： " + OrderId;
				if (Paycode != null && Paycode.trim().length() != 0)
					result += ",Paycode:" + Paycode;
				if (TradeID != null && TradeID.trim().length() != 0)
					result += ",tradeID:" + TradeID;
				if (ORDERTYPE != null && ORDERTYPE.trim().length() != 0)
					result += ",ORDERTYPE:" + ORDERTYPE;
			}
		} else {
			result = "订购结果："+Purchase.getReason(code);
		}
		// Hides the dialog that billing or billingNext showed.
		MMPay.getInstance(mContext).dismissProgressDialog();
		M95Log.v("kk", "MMPay billing finished result: \n" + result);
	}
	/**
	 * 查询结果返回
	 * @see mm.purchasesdk.OnPurchaseListener#onQueryFinish(int, java.util.HashMap)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void onQueryFinish(int code, HashMap arg1) {
		M95Log.v("kk", "MMPay Query finish, status code = " + code);
		mHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 reads the map, keeping the already-purchased text and appending LeftDay,
		// OrderId and Paycode when they are present and not blank; other codes use the SDK's
		// reason text.
		if (code == 101) {
			String LeftDay = (String) arg1.get("LeftDay");
			String OrderId = (String) arg1.get("OrderId");
			String Paycode = (String) arg1.get("Paycode");
			if (LeftDay != null && LeftDay.trim().length() != 0)
				result += ",剩余时间 ： " + LeftDay;
			if (OrderId != null && OrderId.trim().length() != 0)
				result += ",OrderID ： " + OrderId;
			if (Paycode != null && Paycode.trim().length() != 0)
				result += ",Paycode:" + Paycode;
		} else {
			result = "查询结果："+Purchase.getReason(code);
		}
		MMPay.getInstance(mContext).dismissProgressDialog();
		M95Log.v("kk", "MMPay Query finished result: \n" + result);
	}

	/**
	 * 退订结果
	 * @see mm.purchasesdk.OnPurchaseListener#onUnsubscribeFinish(int)
	 */
	@Override
	public void onUnsubscribeFinish(int code) {
		// This callback brings no map, so the text is only the SDK's reason for the code.
		String result = "退订结果："+ Purchase.getReason(code);
		MMPay.getInstance(mContext).dismissProgressDialog();
		M95Log.v("kk", "MMPay Unsubscribe finished result: \n" + result);
	}

	/**
	 * The apply and download hooks are required by the interface and left empty.
	 */
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}
}
