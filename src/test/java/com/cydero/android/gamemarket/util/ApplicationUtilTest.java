/*
 * Tests three ApplicationUtil helpers: jumpToActivity starting an activity with or without extras,
 * getImei's result when READ_PHONE_STATE is denied, and executorService still running a task while
 * an earlier one is blocked.
 */
package com.cydero.android.gamemarket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydero.android.gamemarket.act.ManageActivityV2;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilTest {

	@Test
	public void jumpToActivityPutsExtrasOnlyWhenABundleIsGiven() {
		// A bare Activity is enough, because its shadow records started intents and
		// getNextStartedActivity hands them back in order.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		ApplicationUtil.jumpToActivity(app, ManageActivityV2.class, null);
		Intent plain = shadowOf(app).getNextStartedActivity();
		assertEquals(ManageActivityV2.class.getName(), plain.getComponent().getClassName());
		// With a null bundle the intent carries no extras at all, not even an empty Bundle.
		assertNull(plain.getExtras());

		Bundle bundle = new Bundle();
		bundle.putString("flag", "task");
		ApplicationUtil.jumpToActivity(app, ManageActivityV2.class, bundle);
		assertEquals("task", shadowOf(app).getNextStartedActivity().getStringExtra("flag"));
	}

	@Test
	public void imeiFallsBackWhenThePhoneStateIsDenied() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		assertEquals("000000000000000", ApplicationUtil.getImei(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void executorRunsATaskWhileAnotherNeverEnds() throws Exception {
		// The first task blocks on release until the end of the test, and the second counts down
		// ran. If the executor ran one task at a time, ran would never reach zero and the await
		// would give up after 5 seconds.
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch ran = new CountDownLatch(1);
		ApplicationUtil.executorService.execute(new Runnable() {
			public void run() {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		ApplicationUtil.executorService.execute(new Runnable() {
			public void run() {
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Releases the blocked task so it does not keep an executor thread waiting after the test.
		release.countDown();
	}
}
