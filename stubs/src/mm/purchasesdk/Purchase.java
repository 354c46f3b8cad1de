package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the China Mobile MM in-app billing SDK (not available). No billing service is
 * reached: orders and queries answer "not paid" through the listener, later on the main thread as
 * the SDK does. Only a test's own call to setPaid(true) makes them answer paid.
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int UNSUB_OK = 103;
	public static final int NOT_ORDERED = 401;
	public static final int ORDER_FAILED = 402;

	private static Purchase instance;
	private static boolean paid;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/** For tests only: whether orders and queries answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "初始化成功";
		case QUERY_OK: return "已订购";
		case ORDER_OK: return "订购成功";
		case UNSUB_OK: return "退订成功";
		case NOT_ORDERED: return "未订购";
		default: return "订购失败，计费服务不可用";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		order(context, paycode, count, null, false, listener);
	}

	public void order(Context context, final String paycode, int count, String tradeId, boolean next, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(paid ? ORDER_OK : ORDER_FAILED, paid ? result(paycode) : null);
			}
		});
	}

	public void query(Context context, final String paycode, String tradeId, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryFinish(paid ? QUERY_OK : NOT_ORDERED, paid ? result(paycode) : null);
			}
		});
	}

	public void unsubscribe(Context context, String paycode, final OnPurchaseListener listener) {
		final int code = paid ? UNSUB_OK : NOT_ORDERED;
		paid = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onUnsubscribeFinish(code);
			}
		});
	}

	public void clearCache(Context context) {
		paid = false;
	}

	private static HashMap<String, String> result(String paycode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Paycode", paycode);
		return map;
	}
}
