/*
 * Checks that RecommendActivity's grid recovers after a failed load. The grid stays empty while
 * the server name resolves nowhere, and fills once the name is set back and a CONNECTIVITY_ACTION
 * broadcast is sent. Each wait goes through AppStart.await, which steps the main looper, so the
 * failed load and the reload both run inside the time limits.
 */
package com.cydero.android.gamemarket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.RecommendActivity;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {

	@Test
	public void listThatFailedOfflineLoadsWhenTheNetworkComesBack() throws Exception {
		DownloadServiceTest.ready(new ArrayList<Integer>());
		HttpUtil.SERVER_URL = "offline.market.example"; // resolves nowhere: the network is down
		RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gv)).getRefreshableView();
		// A condition that is never true makes await run the full 3000 ms, giving the failed load
		// time to finish.
		AppStart.await(3000, () -> false);
		assertEquals(0, grid.getAdapter().getCount());
		HttpUtil.SERVER_URL = "client.market.example";
		// The server name is restored before the broadcast, so the reload that follows the
		// broadcast can reach the server.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppStart.await(5000, () -> grid.getAdapter().getCount() > 0));
		Screens.shot(page, "net-back");
	}
}
