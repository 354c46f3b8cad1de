/*
 * Launches the main activity and checks the home page once its first game cell has loaded: the
 * banner page count, and what the banner, the game cell and the two "more" buttons open. The test
 * clicks, then takes the next started activity from the shadow. Each click has to be checked
 * before the next one so the intents are read in order.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

	@Test
	public void homeShowsBannerAndTopGamesAndOpensDetailRecommendAndAlbumTab() throws Exception {
		final MainActivity main = AppStart.launch();
		Screens.page(main, 0);
		final ViewGroup cell = (ViewGroup) main.findViewById(R.id.item0);
		// Content arrives asynchronously, so the test waits up to 5000 ms for the cell's second
		// child, its title, to hold text before reading it.
		AppStart.await(5000, () -> ((TextView) cell.getChildAt(1)).length() > 0);
		Screens.shot(main, "home");
		assertEquals("快乐斗牌", ((TextView) cell.getChildAt(1)).getText().toString());
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_head);
		assertEquals(4, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		// substring(1) drops the leading dot that getShortClassName keeps for classes in the app's
		// own package.
		assertEquals("AlbumGameListActivity 1", album.getComponent().getShortClassName().substring(1) + " " + album.getIntExtra("id", 0));
		cell.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(".act.GameItemActivityV2 104", detail.getComponent().getShortClassName() + " " + detail.getIntExtra("gameId", 0));
		main.findViewById(R.id.btn_more_recom).performClick();
		assertEquals(".RecommendActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		main.findViewById(R.id.btn_more_album).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Page 1 is
		// a TabHeaderFragment, and "more albums" should also move its inner pager to item 2.
		assertEquals(2, ((TabHeaderFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")).viewPager.getCurrentItem());
	}
}
