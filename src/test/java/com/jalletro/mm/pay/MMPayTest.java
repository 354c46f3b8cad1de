/*
 * Launches the app under Robolectric and checks how the live fragment handles buying a room.
 * Buying with number "88" opens no dialog, while "4501" shows a waiting dialog that closes by
 * itself. A later MMPay query reopens and closes the same dialog, and the "kk" result logs must
 * then read, in order: billing failed, init succeeded, query unpaid.
 */
package com.jalletro.mm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalletro.mm.Screens;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.cj.KKData;
import com.jalletro.mm.cj.KKLiveFragment;

@RunWith(RobolectricTestRunner.class)
public class MMPayTest {

	/**
	 * Keeps only the "kk" messages containing 结果, in logging order, so the final assertion sees
	 * just the result lines.
	 */
	static List<String> kkLogs() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kk"))
			if (item.msg.contains("结果"))
				out.add(item.msg);
		return out;
	}

	@Test
	public void busyRoomBillsAndQueriesThroughTheListenerAnsweredUnpaid() throws Exception {
		MainActivity main = AppStart.launch();
		KKLiveFragment live = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof KKLiveFragment)
				live = (KKLiveFragment) f;
		KKData quiet = new KKData();
		quiet.number = "88";
		Dialog before = ShadowDialog.getLatestDialog();
		live.purchaseKKLiveRoom(quiet);
		// The latest dialog is unchanged, so buying room "88" opened none.
		assertEquals(before, ShadowDialog.getLatestDialog());
		KKData busy = new KKData();
		busy.number = "4501";
		live.purchaseKKLiveRoom(busy);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Waits until the dialog has been laid out so the screenshot has a size; this wait is not
		// asserted.
		AppStart.await(2000, () -> wait.getWindow().getDecorView().getWidth() > 0);
		Screens.png(wait.getWindow().getDecorView(), "/tmp/billing.png");
		assertTrue(AppStart.await(2000, () -> !wait.isShowing()));
		MMPay.getInstance(main).query();
		assertTrue(wait.isShowing());
		assertTrue(AppStart.await(2000, () -> !wait.isShowing()));
		assertEquals("[MMPay billing finished result: \n订购结果：订购失败，计费服务不可用, MMPay 初始化结果：初始化成功, "
				+ "MMPay Query finished result: \n查询结果：未订购]", kkLogs().toString());
	}
}
