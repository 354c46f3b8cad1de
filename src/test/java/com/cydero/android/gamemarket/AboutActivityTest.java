/*
 * Drives the main screen's header menu into the about screen and out again. It checks the menu
 * entry's text, that the version label begins with the version prefix, and that OK ends the
 * screen.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.jalletro.mm.Screens;
import com.jalletro.library.R;
import com.jalletro.mm.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutFromTheHeaderMenuShowsTheVersionAndClosesOnOk() throws Exception {
		MainActivity main = Screens.launch();
		main.findViewById(R.id.ibtn_pop).performClick();
		// The header button opens a popup window, not an activity, so the menu list is taken from
		// the content of the application shadow's latest popup.
		ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		assertEquals("关于", menu.getAdapter().getItem(2));
		// Position 2 is the entry whose text was checked just above, so the click opens the about
		// screen.
		menu.performItemClick(null, 2, 2);
		AboutActivity about = Screens.next(main, AboutActivity.class);
		Screens.shot(about, "about");
		assertTrue(((TextView) about.findViewById(R.id.tv_version_code)).getText().toString().startsWith("版本："));
		about.findViewById(R.id.btn_about_ok).performClick();
		assertTrue(about.isFinishing());
	}
}
