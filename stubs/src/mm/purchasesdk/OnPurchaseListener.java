package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the listener of the China Mobile MM in-app billing SDK (not available):
 * the callbacks through which Purchase reports its results.
 */
public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);

	void onQueryFinish(int code, HashMap result);

	void onUnsubscribeFinish(int code);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
