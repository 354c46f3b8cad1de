/*
 * Opens the message list on main page 4, waits for its seven items and opens the first one. The
 * host is first switched to down.example so the info page fails and shows its reload button.
 * Restoring the stub host and clicking reload must then fill in the page; because the message has
 * no game, the download footer stays hidden.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

	@Test
	public void aMessageOpensItsInfoPageWhichOffersReloadAfterAFailureAndNoDownloadWithoutAGame() throws Exception {
		MainActivity main = AppStart.launch();
		final ListView list = (ListView) Screens.page(main, 4).getView().findViewById(R.id.list);
		// getCount includes the paging footer, so it is subtracted to count messages only.
		AppStart.await(5000, () -> list.getCount() - list.getFooterViewsCount() == 7);
		Screens.shot(main, "messages");
		assertEquals(7, list.getCount() - list.getFooterViewsCount());
		// With this host the info request fails, so the page should show its reload button instead
		// of content.
		HttpUtil.SERVER_URL = "down.example";
		Screens.click(list, 0);
		final InfoActivityV2 info = Screens.next(main);
		final View reload = info.findViewById(R.id.btn_reload);
		AppStart.await(8000, () -> reload.isShown());
		Screens.shot(info, "message_info_failed");
		HttpUtil.SERVER_URL = "client.market.example";
		reload.performClick();
		AppStart.await(5000, () -> ((TextView) info.findViewById(R.id.tv_title)).length() > 0);
		Screens.shot(info, "message_info");
		assertEquals("资讯详情 游戏市场新版上线", ((TextView) info.findViewById(R.id.title)).getText() + " " + ((TextView) info.findViewById(R.id.tv_title)).getText());
		// The footer holds the download area, and a message without a game leaves it GONE.
		assertEquals(View.GONE, info.findViewById(R.id.box_footer).getVisibility());
	}
}
