/*
 * Exercises the live-room grid page that MainActivity shows. It covers the first load of six
 * rooms, drags that load more rooms up to fourteen, and the animated login button that opens
 * AccountActivityV2 and hides after login. It also covers the reload view shown while the server
 * cannot be reached and cleared by a CONNECTIVITY_ACTION broadcast, and a login button that still
 * animates after an earlier MainActivity was destroyed. Before each test, Screens.forget clears
 * KKLiveFragment's static login button so a button left from an earlier test is not used.
 */
package com.jalletro.mm.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydero.android.gamemarket.R;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class KKLiveFragmentTest {

	/** A finger drag from y0 to y1 on the grid. */
	static void pull(View v, int y0, int y1) throws Exception {
		// All events share down time t, the ten moves are 10 ms apart, and the up comes 120 ms
		// after the down. For example, with y0=50 and y1=450 each move steps 40 px, reaching 450
		// on the tenth.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Before
	public void forget() {
		Screens.forget();
	}

	@Test
	public void gridShowsRoomsPullLoadsNextPageAndLoginButtonOpensAccountThenHides() throws Exception {
		final MainActivity main = AppStart.launch();
		final PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.kk_live_grid);
		final GridView g = grid.getRefreshableView();
		// Waits for the first page of six rooms before reading the first cell.
		AppStart.await(5000, () -> g.getAdapter().getCount() == 6);
		Screens.shot(main, "grid");
		View first = g.getChildAt(0);
		assertEquals("安琪", ((android.widget.TextView) first.findViewById(R.id.tv_name)).getText());
		assertEquals("4501", ((android.widget.TextView) first.findViewById(R.id.tv_number)).getText());
		assertEquals(R.drawable.cj_kk_weekstar, shadowOf(((ImageView) first.findViewById(R.id.iv_live_star)).getDrawable()).getCreatedFromResId());
		// A 400 px downward drag on the grid brings the count to twelve rooms.
		pull(grid, 50, 450);
		assertTrue(AppStart.await(5000, () -> g.getAdapter().getCount() == 12));
		// Two upward drags move down the list, and a third one after a 1000 ms pause brings the
		// count to 14.
		pull(grid, 400, 0);
		pull(grid, 400, 0);
		AppStart.await(1000, () -> false);
		pull(grid, 350, 0);
		assertTrue(AppStart.await(5000, () -> g.getAdapter().getCount() == 14));

		// The login button must be visible and running an animation before it is clicked.
		View login = main.findViewById(R.id.iv_kk_anim);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertNotNull(login.getAnimation());
		login.performClick();
		Activity account = Screens.next(main, AccountActivityV2.class);
		Screens.shot(account, "account");
		((android.widget.EditText) account.findViewById(R.id.edt_phone)).setText("zhangwei88");
		((android.widget.EditText) account.findViewById(R.id.edt_pw)).setText("abc123");
		account.findViewById(R.id.btn_login).performClick();
		// Logging in as zhangwei88 on the account screen must hide the button on main, which the
		// test waits for.
		assertTrue(AppStart.await(5000, () -> login.getVisibility() == View.GONE));
	}

	@Test
	public void firstPageFailureShowsReloadAndLoadsWhenTheNetworkReturns() throws Exception {
		StubServers.start();
		// A server name that cannot be reached makes the first page fail.
		HttpUtil.SERVER_URL = "down.example";
		ShadowChoreographer.setPaused(true);
		// MainActivity is built directly, without the welcome screen, and switched to page 2 so
		// that KKLiveFragment is created.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		AppStart.await(300, () -> false);
		View page = null;
		// The live page's view is found by scanning the fragments for a KKLiveFragment.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof KKLiveFragment)
				page = f.getView();
		View reload = page.findViewById(com.jalletro.library.R.id.reload);
		assertTrue(AppStart.await(10000, () -> reload.getVisibility() == View.VISIBLE));
		Screens.shot(main, "grid-failed");
		// Reload shows the loading view at once, and with the server still unreachable the reload
		// view comes back.
		page.findViewById(R.id.btn_reload).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
		assertTrue(AppStart.await(10000, () -> reload.getVisibility() == View.VISIBLE));
		// Restoring the server name and then sending CONNECTIVITY_ACTION must load six rooms and
		// hide the reload view.
		HttpUtil.SERVER_URL = "client.market.example";
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		GridView g = ((PullToRefreshGridView) page.findViewById(R.id.kk_live_grid)).getRefreshableView();
		assertTrue(AppStart.await(5000, () -> g.getAdapter().getCount() == 6));
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void loginButtonPulsesAndOpensAccountAgainWhenTheAppIsOpenedAfterItsMainScreenClosed() throws Exception {
		StubServers.start();
		HttpUtil.SERVER_URL = "client.market.example";
		ShadowChoreographer.setPaused(true);
		// A first MainActivity is opened on page 2 and then destroyed, so its KKLiveFragment has
		// lived and ended before the app is launched again.
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		((android.support.v4.view.ViewPager) closed.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
		AppStart.await(300, () -> false);
		closed.pause().stop().destroy();
		MainActivity main = AppStart.launch();
		View login = main.findViewById(R.id.iv_kk_anim);
		// The new screen's login button must again have an animation and open AccountActivityV2
		// when clicked; Screens.next fails if a different activity starts.
		assertNotNull(login.getAnimation());
		login.performClick();
		Screens.next(main, AccountActivityV2.class);
	}
}
