/*
 * Wraps the purchase SDK in a process-wide singleton that owns the Purchase instance, the callback
 * listener and a single progress dialog. The constructor reads the pay code and product count from
 * a private preferences file, falling back to built-in defaults, then registers the app
 * credentials and starts SDK initialization with the listener. query, billing, billingNext and
 * unSubscribe each start an SDK request with the stored pay code and then show the dialog, which
 * the listener's callbacks close through dismissProgressDialog. SDK exceptions are logged and
 * swallowed, so a request that throws shows no dialog.
 */
package com.jalletro.mm.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.cydero.android.gamemarket.util.M95Log;

import mm.purchasesdk.Purchase;

public class MMPay {
	private Purchase mPurchase;
	private Activity mContext;
	private String mPaycode;
	private IAPHandler mIapHandler;
	private IAPListener mIapListener;
	/**
	 * The initial value is replaced in the constructor by the stored count, which itself falls
	 * back to PRODUCT_NUM.
	 */
	private int mProductNum = PRODUCT_NUM;

	private ProgressDialog mProgressDialog;
	/**
	 * Set by the first getInstance call and never cleared, so it keeps that call's activity.
	 */
	private static MMPay INSTSNCE;

	private static final String APPID = "000000000";
	// 正式环境加密码(非常重要)
	private static final String APPKEY = "000000000";
	// 此处是自己的Paycode计费点code
	private static final String LEASE_PAYCODE = "000000000";
	private static final int PRODUCT_NUM = 1;
	private static final String MMPAY_FILE = "mmpay";
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";

	/**
	 * 私有化构造函数
	 */
	private MMPay(Activity context) {
		mContext = context;
		// Both values are read before the SDK objects are made; with no saved entry they equal
		// LEASE_PAYCODE and PRODUCT_NUM.
		mPaycode = readPaycode();
		mProductNum = readProductNUM();
		mIapHandler = new IAPHandler(mContext);
		mIapListener = new IAPListener(mContext,mIapHandler);
		mPurchase = Purchase.getInstance();
		// Credentials are set before init, and the separate try blocks mean a failure in
		// setAppInfo is logged while init is still attempted.
		try {
			mPurchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			M95Log.e("kk", "MMPay Purchase.setAppInfo error"+ e.getMessage());
			e.printStackTrace();
		}
		try {
			mPurchase.init(mContext, mIapListener);
		} catch (Exception e) {
			M95Log.e("kk", "MMPay mPurchase.init error"+ e.getMessage());
			e.printStackTrace();
		}
	}

	// 支付代码存入本地
	private void savePaycode(String paycode) {
		// Mode 0 is Context.MODE_PRIVATE; commit writes the value before returning.
		SharedPreferences.Editor sharedata = mContext.getSharedPreferences(MMPAY_FILE, 0)
				.edit();
		sharedata.putString(PAYCODE, paycode);
		sharedata.commit();
	}

	private String readPaycode() {
		// Falls back to LEASE_PAYCODE when no code has been saved.
		String paycode = mContext.getSharedPreferences(MMPAY_FILE, 0).getString(PAYCODE,
				LEASE_PAYCODE);
		return paycode;
	}

	private void saveProductNUM(int num) {
		SharedPreferences.Editor sharedata = mContext.getSharedPreferences(MMPAY_FILE, 0)
				.edit();
		sharedata.putInt(PRODUCTNUM, num);
		sharedata.commit();
	}

	private int readProductNUM() {
		int num = mContext.getSharedPreferences(MMPAY_FILE, 0).getInt(PRODUCTNUM,
				PRODUCT_NUM);
		return num;
	}

	/**
	 * 返回实例self
	 */
	public static MMPay getInstance(Activity context) {
		// Later calls return the existing instance and ignore their argument.
		if (INSTSNCE == null) {
			INSTSNCE = new MMPay(context);
		}
		return INSTSNCE;
	}

	/**
	 * 查询
	 */
	public void query() {
		try {
			// The dialog is shown only after query returns without throwing; onQueryFinish hides
			// it.
			mPurchase.query(mContext, mPaycode, null, mIapListener);
			showProgressDialog();
			M95Log.v("kk", "MMPay query()");
		} catch (Exception e) {
			M95Log.e("kk", "MMPay query error"+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 计费代码
	 */
	public void billing() {
		try {
			mPurchase.order(mContext,mPaycode,mProductNum, mIapListener);
			M95Log.v("kk", "MMPay billing()");
			showProgressDialog();
		} catch (Exception e) {
			M95Log.e("kk", "MMPay billing() error"+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 计费（使用扩展参数的订购接口）
	 */
	public void billingNext() {
		try {
			// Extended order call that passes null and true as extra arguments besides the pay
			// code and count; onBillingFinish hides the dialog, as with billing.
			mPurchase.order(mContext, mPaycode, mProductNum,null, true, mIapListener);
			M95Log.v("kk", "billingNext() productnum: "+mProductNum);
			showProgressDialog();
		} catch (Exception e) {
			M95Log.e("kk", "billingNext error"+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 退订
	 */
	public void unSubscribe() {
		try {
			mPurchase.unsubscribe(mContext, mPaycode, mIapListener);
			showProgressDialog();
			M95Log.v("kk", "MMPay unSubscribe()");
		} catch (Exception e) {
			M95Log.e("kk", "MMPay unSubscribe() error"+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 清除之前的订购关系
	 */
	
	public void cleanCache() {
		try {
			// Unlike the request methods, shows no dialog.
			mPurchase.clearCache(mContext);
		} catch (Exception e) {
			M95Log.e("kk", "MMPay cleanCache() error"+ e.getMessage());
			e.printStackTrace();
		}
	}
	public void showProgressDialog(){
		// Built once with the singleton's activity and reused for every request.
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(mContext);
			  mProgressDialog.setIndeterminate(true);  
			  mProgressDialog.setMessage("请稍候.....");
		}
		// Skipping show when the dialog is already visible keeps overlapping requests to one
		// dialog, which the first finishing callback then closes.
		if(!mProgressDialog.isShowing()){
			 mProgressDialog.show(); 
		}
	}
	public void dismissProgressDialog(){
		// Does nothing when no dialog was created or it is already hidden.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
}
