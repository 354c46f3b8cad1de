/*
 * Checks that launching lands MainActivity's pager on page 2 with the rg_tab bar hidden. After the
 * pager visits pages 4 and 0, every page's fragment must have a view, listed in the fragment
 * manager's order.
 */
package com.jalletro.mm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalletro.library.R;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void startOpensTheLivePageWithoutTabsAndEveryPageOpensWhenSwipedTo() throws Exception {
		MainActivity main = AppStart.launch();
		ViewPager pager = (ViewPager) main.findViewById(com.cydero.android.gamemarket.R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.rg_tab).getVisibility());
		// Visiting 4 and then 0 makes the pages at both ends get built, beside those made around
		// page 2.
		for (int page : new int[] { 4, 0 }) {
			pager.setCurrentItem(page, false);
			AppStart.await(1000, () -> false);
		}
		String opened = "";
		// Only fragments whose container is the pager and that have a view are counted. The string
		// keeps the fragment manager's order, so the expected names follow the order in which
		// pages were added.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.getId() == pager.getId() && f.getView() != null)
				opened += f.getClass().getSimpleName() + " ";
		assertEquals("KKLiveFragment TabHeaderFragment TabHeaderFragment MessageListFragment HomeMainFragment ", opened);
	}
}
