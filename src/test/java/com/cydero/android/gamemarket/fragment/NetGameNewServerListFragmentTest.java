/*
 * Opens the new-server list, inner tab 1 of main page 3, and waits for six rows. It checks each
 * row's date badge against dates computed from today, then opens a server's info page. The row
 * views come from the adapter, so rows scrolled off screen are checked too.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class NetGameNewServerListFragmentTest {

	@Test
	public void serversShowUnderTheirDateBadgesAndOpenTheirInfoPage() throws Exception {
		MainActivity main = AppStart.launch();
		final ListView list = (ListView) Screens.tab(main, 3, 1).findViewById(R.id.list);
		AppStart.await(5000, () -> list.getCount() - list.getFooterViewsCount() == 6);
		Screens.shot(main, "new_servers");
		String badges = "";
		for (int i = 0; i < 6; i++)
			badges += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_date)).getText() + " ";
		// The first badge groups past servers; the next three name today, tomorrow and the day
		// after. Later days show the date as LocalDate prints it (yyyy-MM-dd), here for today plus
		// 4 and plus 6 days.
		assertEquals("过去一周 今天 明天 后天 " + LocalDate.now().plusDays(4) + " " + LocalDate.now().plusDays(6) + " ", badges);
		View server = list.getChildAt(1).findViewById(R.id.tv_ns_gamename);
		// The click target is the nearest ancestor that carries a tag, so the loop climbs from the
		// game-name text view until it finds one.
		while (server.getTag() == null)
			server = (View) server.getParent();
		server.performClick();
		final InfoActivityV2 info = Screens.next(main);
		AppStart.await(5000, () -> ((TextView) info.findViewById(R.id.tv_title)).length() > 0);
		Screens.shot(info, "server_info");
		assertEquals("开服详情 龙城传说 双线12服", ((TextView) info.findViewById(R.id.title)).getText() + " " + ((TextView) info.findViewById(R.id.tv_title)).getText());
	}
}
