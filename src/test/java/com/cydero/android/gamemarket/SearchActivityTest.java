/*
 * Exercises the search screen. It waits for the keyword cloud, then checks the empty and too-long
 * keyword toasts and the clear button. A no-hit search shows an empty state, and tapping a keyword
 * chip fills the box and searches. The single result opens its game's detail screen.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.GameBean;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void keywordsAreCheckedATappedKeywordSearchesAndAResultOpensItsGame() throws Exception {
		MainActivity main = AppStart.launch();
		main.findViewById(R.id.ibtn_search).performClick();
		SearchActivity search = Screens.next(main);
		final ViewGroup cloud = (ViewGroup) search.findViewById(R.id.ky_flow);
		// The keyword cloud is filled from the server; ten child views means it has loaded.
		AppStart.await(5000, () -> cloud.getChildCount() == 10);
		Screens.shot(search, "search_keywords");
		TextView box = (TextView) search.findViewById(R.id.actv_search);
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// new char[201] is 201 NUL characters; replacing each gives a 201-character keyword, which
		// the screen refuses as too long.
		box.setText(new String(new char[201]).replace('\0', '斗'));
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("关键字太长了", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.btn_clean).performClick();
		assertEquals("", box.getText().toString());
		box.setText("没有这种游戏");
		search.findViewById(R.id.btn_search).performClick();
		final ListView list = (ListView) search.findViewById(R.id.list);
		// A search with no hits shows its empty state as a list header, so one header means the
		// answer arrived.
		AppStart.await(5000, () -> list.getHeaderViewsCount() == 1);
		Screens.shot(search, "search_empty");
		// Finds the chip by its text and clicks it; the later check of the box text shows a chip
		// tap also fills the search box.
		for (int i = 0; i < cloud.getChildCount(); i++)
			if (((TextView) cloud.getChildAt(i)).getText().toString().equals("麻将"))
				cloud.getChildAt(i).performClick();
		// Waits for exactly one result row, not counting footers.
		AppStart.await(5000, () -> list.getCount() - list.getFooterViewsCount() == 1);
		Screens.shot(search, "search_result");
		assertEquals("麻将 欢乐麻将", box.getText() + " " + ((GameBean) list.getItemAtPosition(0)).name);
		Screens.click(list, 0);
		// The only result is game 111, passed as the "gameId" extra.
		assertEquals(111, shadowOf(search).getNextStartedActivity().getIntExtra("gameId", 0));
	}
}
