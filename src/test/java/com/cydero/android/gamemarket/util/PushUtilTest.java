/*
 * Checks that opening AlbumGameListActivity from a push intent with id 2 and pushId 77 makes the
 * app report a click to the server. The recorded clicks are read through reflection on the static
 * pushClicks list of stubserver.MarketServer. The last recorded click must carry push_id 77.
 */
package com.cydero.android.gamemarket.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import android.content.Intent;

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.jalletro.mm.AppStart;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

	@Test
	public void anAlbumOpenedFromAPushReportsTheClick() throws Exception {
		StubServers.start();
		HttpUtil.SERVER_URL = "client.market.example";
		// Pausing the choreographer keeps frames from running until AppStart.await steps the
		// looper.
		ShadowChoreographer.setPaused(true);
		java.lang.reflect.Field f = Class.forName("stubserver.MarketServer").getDeclaredField("pushClicks");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		final List<JSONObject> clicks = (List<JSONObject>) f.get(null);
		Intent push = new Intent().putExtra("id", 2).putExtra("pushId", 77);
		Robolectric.buildActivity(AlbumGameListActivity.class, push).setup();
		AppStart.await(5000, () -> clicks.size() > 0);
		// getString also accepts a number, so this matches whether the report sent 77 as text or
		// as a number.
		assertEquals("77", clicks.get(clicks.size() - 1).getString("push_id"));
	}
}
