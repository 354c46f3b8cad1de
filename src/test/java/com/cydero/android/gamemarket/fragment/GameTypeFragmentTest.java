package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.cydero.android.gamemarket.act.SortGameListActivityV2;
import com.cydero.android.gamemarket.act.TypeItemActivityV2;
import com.cydero.android.gamemarket.bean.GameBean;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

/** The 游戏 page's three tabs: categories, rankings and albums, each to its game list. */
@RunWith(RobolectricTestRunner.class)
public class GameTypeFragmentTest {

	/** The names in the list of the first GameListFragment tab of the activity. */
	static String names(android.app.Activity a) throws Exception {
		return names((ListView) a.findViewById(R.id.list));
	}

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
		AdapterView<?> grid = (AdapterView<?>) Screens.tab(main, 1, 0).findViewById(R.id.gv_type);
		Screens.shot(main, "categories");
		Screens.click(grid, 0);
		TypeItemActivityV2 type = Screens.next(main);
		Screens.shot(type, "category_newest");
		assertEquals("方块大作战 萌星消除 星空连连看", names(type));
		TabHeaderFragment tabs = (TabHeaderFragment) type.getSupportFragmentManager().findFragmentById(R.id.contenter);
		tabs.viewPager.setCurrentItem(1, false);
		Fragment hot = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":1");
		assertEquals("星空连连看 萌星消除 方块大作战", names((ListView) hot.getView().findViewById(R.id.list)));
	}

	@Test
	public void rankingOpensItsRankedGames() throws Exception {
		MainActivity main = AppStart.launch();
		AdapterView<?> list = (AdapterView<?>) Screens.tab(main, 1, 1).findViewById(R.id.list);
		Screens.shot(main, "rankings");
		Screens.click(list, 4);
		SortGameListActivityV2 rank = Screens.next(main);
		Screens.shot(rank, "ranking_grade");
		assertEquals("好评榜", ((android.widget.TextView) rank.findViewById(R.id.title)).getText().toString());
		assertEquals("萌星消除 极速飞车 暗影刺客", names(rank).substring(0, 14));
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
		assertEquals(3, ((android.view.ViewGroup) album.findViewById(R.id.ll_dot)).getChildCount());
		assertEquals("龙城传说 快乐斗牌 云海仙途", names(album));
	}
}
