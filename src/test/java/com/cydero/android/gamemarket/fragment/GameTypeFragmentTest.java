/*
 * Covers the game page's three tabs, each leading to a game list: the category grid, the rankings
 * list and the album list. It also checks a four-tab header in a bare host, a category grid that
 * stays empty after it was left while offline, and album banners with one or two images. host
 * mounts a fragment in a plain FragmentActivity after starting StubServers and setting SERVER_URL.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.cydero.android.gamemarket.act.SortGameListActivityV2;
import com.cydero.android.gamemarket.act.TypeItemActivityV2;
import com.cydero.android.gamemarket.bean.GameBean;
import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

import stubserver.StubServers;

/** The 游戏 page's three tabs: categories, rankings and albums, each to its game list. */
@RunWith(RobolectricTestRunner.class)
public class GameTypeFragmentTest {

	/** The names in the list of the first GameListFragment tab of the activity. */
	static String names(android.app.Activity a) throws Exception {
		// Reads the activity's list with id R.id.list, the first one found in its views.
		return names((ListView) a.findViewById(R.id.list));
	}

	/**
	 * Waits until the adapter holds more than two items, then joins only the GameBean names with
	 * single spaces, skipping other rows such as headers.
	 */
	static String names(final ListView l) throws Exception {
		AppStart.await(5000, () -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof GameBean)
				s += ((GameBean) l.getAdapter().getItem(i)).name + " ";
		return s.trim();
	}

	@Test
	public void categoryOpensItsNewestAndHottestGames() throws Exception {
		MainActivity main = AppStart.launch();
		// Page 1, tab 0 of the main screen holds the category grid.
		AdapterView<?> grid = (AdapterView<?>) Screens.tab(main, 1, 0).findViewById(R.id.gv_type);
		Screens.shot(main, "categories");
		Screens.click(grid, 0);
		TypeItemActivityV2 type = Screens.next(main);
		Screens.shot(type, "category_newest");
		assertEquals("方块大作战 萌星消除 星空连连看", names(type));
		TabHeaderFragment tabs = (TabHeaderFragment) type.getSupportFragmentManager().findFragmentById(R.id.contenter);
		// The hottest list is the pager's second page; FragmentPagerAdapter tags its fragments
		// "android:switcher:<pager id>:<position>", so it is found by that tag.
		tabs.viewPager.setCurrentItem(1, false);
		Fragment hot = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":1");
		assertEquals("星空连连看 萌星消除 方块大作战", names((ListView) hot.getView().findViewById(R.id.list)));
	}

	@Test
	public void rankingOpensItsRankedGames() throws Exception {
		MainActivity main = AppStart.launch();
		AdapterView<?> list = (AdapterView<?>) Screens.tab(main, 1, 1).findViewById(R.id.list);
		Screens.shot(main, "rankings");
		// Row 4 of the rankings opens the top-rated list, as the title check shows.
		Screens.click(list, 4);
		SortGameListActivityV2 rank = Screens.next(main);
		Screens.shot(rank, "ranking_grade");
		assertEquals("好评榜", ((android.widget.TextView) rank.findViewById(R.id.title)).getText().toString());
		// Only the first 14 characters, three 4-character names and two spaces, are compared, so
		// more ranked games may follow.
		assertEquals("萌星消除 极速飞车 暗影刺客", names(rank).substring(0, 14));
		assertFalse(rank.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void albumOpensItsPageWithBannerAndGames() throws Exception {
		MainActivity main = AppStart.launch();
		AdapterView<?> list = (AdapterView<?>) Screens.tab(main, 1, 2).findViewById(R.id.list);
		Screens.shot(main, "albums");
		Screens.click(list, 1);
		AlbumGameListActivity album = Screens.next(main);
		Screens.shot(album, "album");
		assertEquals("网游精选", ((android.widget.TextView) album.findViewById(R.id.tv_album)).getText().toString());
		// The album banner has three page dots.
		assertEquals(3, ((android.view.ViewGroup) album.findViewById(R.id.ll_dot)).getChildCount());
		assertEquals("龙城传说 快乐斗牌 云海仙途", names(album));
	}

	/** A plain host activity showing the fragment, with the stand-in servers at the given address. */
	static ActivityController<FragmentActivity> host(Fragment f, String server) throws Exception {
		// Adds the fragment to the content area and idles 300 ms so it can start its first
		// requests.
		StubServers.start();
		HttpUtil.SERVER_URL = server;
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		AppStart.await(300, () -> false);
		return c;
	}

	@Test
	public void fourTabsShowTheirFourthPage() throws Exception {
		// Four plain fragments are given as tabs, so only the pager's handling of a fourth page is
		// tested.
		TabHeaderFragment tabs = TabHeaderFragment.newInstance(new HeaderBeanV2("一", "1", new Fragment()), new HeaderBeanV2("二", "2", new Fragment()),
				new HeaderBeanV2("三", "3", new Fragment()), new HeaderBeanV2("四", "4", new Fragment()));
		host(tabs, "client.market.example");
		// Index 3 is the last of the four pages.
		tabs.viewPager.setCurrentItem(3);
		AppStart.await(300, () -> false);
		assertEquals(3, tabs.viewPager.getCurrentItem());
	}

	@Test
	public void categoriesThatFailedOfflineStayQuietOnceLeft() throws Exception {
		// The offline server address makes the first category load fail.
		ActivityController<FragmentActivity> c = host(new GameTypeFragment(), "offline.market.example");
		AppStart.await(3000, () -> false);
		final AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.gv_type);
		// The host is destroyed before connectivity returns; the broadcast that follows must not
		// refill the grid of the left fragment.
		c.pause().stop().destroy();
		HttpUtil.SERVER_URL = "client.market.example";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.await(3000, () -> grid.getAdapter().getCount() > 0);
		// The wait runs its full 3 s unless items appear; the grid must still be empty.
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void albumOfOneOrTwoBannersPagesThroughThemAndStopsOnceLeft() throws Exception {
		StubServers.start();
		HttpUtil.SERVER_URL = "client.market.example";
		// Adds two albums to StubServers' static data, one with one game and one with two; finally
		// removes both so later tests see the original list.
		JSONArray albums = ReflectionHelpers.<JSONObject>getStaticField(StubServers.class, "data").getJSONArray("albums");
		albums.put(new JSONObject("{id:8, name:'单图', theme:'一款', ctime:'2014-07-01', games:[104]}"));
		albums.put(new JSONObject("{id:9, name:'双图', theme:'两款', ctime:'2014-07-01', games:[103, 104]}"));
		try {
			for (int id = 8; id <= 9; id++) {
				ActivityController<AlbumGameListActivity> c = Robolectric.buildActivity(AlbumGameListActivity.class,
						new Intent(RuntimeEnvironment.getApplication(), AlbumGameListActivity.class).putExtra("id", id)).setup();
				final ViewPager banner = (ViewPager) c.get().findViewById(R.id.vp_image);
				AppStart.await(5000, () -> banner.getAdapter() != null);
				// Pages forward three times; even with only one or two banners the pager must keep
				// three distinct child views.
				for (int n = 0; n < 3; n++) {
					banner.setCurrentItem(banner.getCurrentItem() + 1, false);
					AppStart.await(300, () -> false);
					java.util.Set<android.view.View> pages = new java.util.HashSet<>();
					for (int k = 0; k < banner.getChildCount(); k++)
						pages.add(banner.getChildAt(k));
					// Child count and distinct views are joined so a failure shows both; 3 and 3
					// means no view is shared between pages.
					assertEquals("3 3 pages", banner.getChildCount() + " " + pages.size() + " pages");
				}
				c.pause().stop().destroy();
				// Once the screen is destroyed, 11 s of idle main looper must not move the banner,
				// so any automatic paging has stopped.
				int shown = banner.getCurrentItem();
				ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
				assertEquals(shown, banner.getCurrentItem());
			}
		} finally {
			// Removes the last two entries, the two albums added above.
			albums.remove(albums.length() - 1);
			albums.remove(albums.length() - 1);
		}
	}
}
