/*
 * Tests the game-list rows' download buttons and their reload handling. The first test seeds
 * DownloadManager.saTasks so one row starts as paused. Clicking another row's button must set that
 * game's status to 3, start DownloadService with its bean and relabel the button. The second test
 * opens a ranking list while the host is unreachable, and reload must fetch all 12 rows. After the
 * activity is destroyed, the adapter's download receiver must no longer be registered.
 */
package com.cydero.android.gamemarket.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydero.android.gamemarket.act.SortGameListActivityV2;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class GameListAdapterTest {

	/**
	 * Finds the download button in a laid-out row; this works only for rows currently attached to
	 * the list.
	 */
	static Button button(ListView l, int row) {
		return (Button) l.getChildAt(row).findViewById(R.id.btn_game_download);
	}

	@Test
	public void netGameListShowsEachTaskStateAndItsDownloadButtonStartsADownload() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A paused task (status 4) is set up for game 111, so its row, child 1, should read 已暂停.
		DownloadManager.saTasks.put(111, 4);
		MainActivity main = AppStart.launch();
		// Inner tab 2 of main page 3 is the net-game list.
		final ListView list = (ListView) Screens.tab(main, 3, 2).findViewById(R.id.list);
		AppStart.await(5000, () -> list.getChildCount() >= 5);
		Screens.shot(main, "net_games");
		assertEquals("下载 已暂停", button(list, 2).getText() + " " + button(list, 1).getText());
		button(list, 2).performClick();
		AppStart.await(5000, () -> DownloadManager.saTasks.get(110) == 3);
		Intent service;
		// The app may start other services, so started-service intents are skipped until the one
		// for DownloadService appears; the loop has no body.
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getShortClassName().equals(".server.DownloadService"))
			;
		// The service receives the task as a parcelable DownloadBean under "bean".
		assertEquals(110, ((com.cydero.android.gamemarket.bean.DownloadBean) service.getParcelableExtra("bean")).gameId);
		AppStart.await(1000, () -> false);
		assertEquals("下载中", button(list, 2).getText().toString());
	}

	@Test
	public void aFailedPageShowsTheReloadFooterAndReloadFetchesEveryPage() throws Exception {
		MainActivity main = AppStart.launch();
		Bundle extras = new Bundle();
		extras.putString("typeName", "下载榜");
		extras.putString("listType", "4");
		// The first page load goes to a host that fails, so the list shows its reload footer.
		HttpUtil.SERVER_URL = "down.example";
		ApplicationUtil.jumpToActivity(main, SortGameListActivityV2.class, extras);
		// jumpToActivity only records the intent under Robolectric, so the activity is built from
		// it by hand. The controller is kept so it can be destroyed later.
		ActivityController<SortGameListActivityV2> screen = Robolectric.buildActivity(SortGameListActivityV2.class, shadowOf(main).getNextStartedActivity()).setup();
		SortGameListActivityV2 rank = screen.get();
		AppStart.await(2500, () -> false);
		final View reload = rank.findViewById(R.id.btn_reload);
		// The reload view is looked up before it has to exist, so the condition also checks it for
		// null.
		AppStart.await(8000, () -> reload != null && reload.isShown());
		Screens.shot(rank, "list_reload");
		HttpUtil.SERVER_URL = "client.market.example";
		reload.performClick();
		final ListView list = (ListView) rank.findViewById(R.id.list);
		// All 12 ranking rows must be back after one reload; the footer is subtracted from the
		// count.
		AppStart.await(8000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The list adapter is wrapped in a HeaderViewListAdapter because of the footer, so the
		// private receiver field is read from the wrapped adapter.
		Object receiver = ReflectionHelpers.getField(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), "receiver");
		screen.pause().stop().destroy(); // back: the list's download receiver goes with it
		// No registered receiver may be the adapter's instance once the activity is destroyed.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertNotSame(receiver, w.getBroadcastReceiver());
	}
}
