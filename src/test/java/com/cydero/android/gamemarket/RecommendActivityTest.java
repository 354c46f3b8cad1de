/*
 * Opens the recommend grid from the first main page and waits for its first six games. It then
 * drives pull-up paging by hand: one pull adds a page for eight games, a second finds nothing and
 * toasts. Tapping the second cell starts the detail screen for its game.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@SuppressWarnings("unchecked")
	@Test
	public void pullUpLoadsTheNextPageUntilNoMoreAndAnItemOpensItsGame() throws Exception {
		MainActivity main = AppStart.launch();
		Screens.page(main, 0);
		main.findViewById(R.id.btn_more_recom).performClick();
		RecommendActivity rec = Screens.next(main);
		final PullToRefreshGridView ptr = (PullToRefreshGridView) rec.findViewById(R.id.gv);
		final GridView grid = ptr.getRefreshableView();
		AppStart.await(5000, () -> grid.getCount() == 6);
		Screens.shot(rec, "recommend");
		// The listener a pull-up (a drag past the end) calls.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		// The listener field is private, so it is made accessible and read; calling
		// onPullUpToRefresh directly stands in for a drag gesture.
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> pull = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr);
		pull.onPullUpToRefresh(ptr);
		// The first pull-up loads the next page: the count grows from 6 to 8.
		AppStart.await(5000, () -> grid.getCount() == 8);
		pull.onPullUpToRefresh(ptr);
		// The second pull adds no games, so the test waits for the toast rather than a count
		// change.
		AppStart.await(1000, () -> ShadowToast.getTextOfLatestToast() != null);
		// Count and toast are joined into one string so a failure shows both; the count stays at
		// 8.
		assertEquals("8 抱歉，没有更多了", grid.getCount() + " " + ShadowToast.getTextOfLatestToast());
		Screens.click(grid, 1);
		Intent detail = shadowOf(rec).getNextStartedActivity();
		// The cell at index 1 holds game 104 in the server's data, and the intent carries that id
		// as "gameId".
		assertEquals(104, detail.getIntExtra("gameId", 0));
	}
}
