/*
 * Sends the boot broadcast and runs the BootService it starts, then waits until the stub's pushes
 * have produced four notifications. For each notification it checks the title and the activity the
 * pending intent targets. It then builds that activity, and for WebActivity also the URL loaded.
 * Finally it asserts that the stub server recorded a click report for pushes 501, 502 and 504.
 */
package com.cydero.android.gamemarket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.WebActivity;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {

	@Test
	public void bootPollsPushesAndEachNotificationOpensItsPageWhichReportsTheClick() throws Exception {
		DownloadServiceTest.ready(new ArrayList<Integer>());
		Application app = RuntimeEnvironment.getApplication();
		// The app's boot receiver should start BootService; Robolectric only records the start, so
		// the test reads the intent and runs the service itself.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppStart.await(1000, () -> false);
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
		// A fresh service instance gets create and one start command with flags 0 and startId 1.
		Robolectric.buildService(BootService.class, boot).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppStart.await(8000, () -> shadowOf(nm).size() == 4);

		// Each entry is "notification id, activity simple name, title", split on spaces, so no
		// title here may contain a space.
		String[] opened = { "108 GameItemActivityV2 云海仙途新版上线", "2 AlbumGameListActivity 网游精选专辑", "1 InfoActivityV2 龙城传说暑期攻城战",
				"9504 WebActivity 游戏市场用户调查" };
		for (String o : opened) {
			String[] p = o.split(" ");
			Notification n = shadowOf(nm).getNotification(Integer.parseInt(p[0]));
			assertEquals(p[2], shadowOf(n).getContentTitle());
			Intent it = shadowOf(n.contentIntent).getSavedIntent();
			// The greedy ".*\\." removes everything up to the last dot, which leaves the bare
			// class name.
			assertEquals(p[1], it.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<Activity>) Class.forName(it.getComponent().getClassName()), it).setup().get();
			AppStart.await(1500, () -> false);
			Screens.shot(page, "push-" + p[1]);
			if (page instanceof WebActivity)
				assertEquals("http://client.market.example/web/504.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		}
		// The stub server records each reported click as a system property named after the push
		// id.
		for (String reported : new String[] { "501", "502", "504" })
			assertNotNull(reported, System.getProperty("stubserver.pushclick." + reported));
	}
}
