/*
 * Opens the net-game news list, inner tab 0 of main page 3. It checks that scrolling to the last
 * row loads a second page, then opens the first item's info page. That page must show the event
 * title, a download button with the game's size and three body blocks. Clicking download must
 * record a task for game 103 in DownloadManager.saTasks. Storage is set as mounted first so that
 * download can start.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class NetGameNewsListFragmentTest {

	/**
	 * Reads an activity view's text as a String, so titles can be joined into one compared line.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newsPagesOnAndAnItemOpensItsInfoPageWithTheGamesDownload() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppStart.launch();
		final ListView list = (ListView) Screens.tab(main, 3, 0).findViewById(R.id.list);
		AppStart.await(5000, () -> list.getCount() - list.getFooterViewsCount() == 6);
		Screens.shot(main, "net_news");
		// Selecting row 5, the last of the first page, brings the list to its end and triggers the
		// next page, which adds one item to make seven.
		list.setSelection(5);
		AppStart.await(5000, () -> list.getCount() - list.getFooterViewsCount() == 7);
		assertEquals(7, list.getCount() - list.getFooterViewsCount());
		Screens.click(list, 0);
		final InfoActivityV2 info = Screens.next(main);
		AppStart.await(5000, () -> ((TextView) info.findViewById(R.id.tv_title)).length() > 0);
		Screens.shot(info, "news_info");
		assertEquals("活动详情 龙城传说暑期攻城战 下载游戏 45.0M", text(info, R.id.title) + " " + text(info, R.id.tv_title) + " " + text(info, R.id.btn_download));
		assertEquals(3, ((ViewGroup) info.findViewById(R.id.box_body)).getChildCount());
		info.findViewById(R.id.btn_download).performClick();
		// saTasks maps gameId to task status, and 3 is the status GameListAdapterTest shows as 下载中
		// (downloading).
		AppStart.await(5000, () -> DownloadManager.saTasks.get(103) == 3);
		assertEquals(3, DownloadManager.saTasks.get(103));
	}
}
