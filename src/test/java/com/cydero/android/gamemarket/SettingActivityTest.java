/*
 * Checks two settings through their side effects. Turning the icon switch off makes list icons
 * fall back to the empty placeholder. Confirming clean-cache empties the icon cache and the APK
 * folder and clears the download task for game 101. ready, runService and status come from
 * DownloadServiceTest's static members.
 */
package com.cydero.android.gamemarket;

import static com.cydero.android.gamemarket.server.DownloadServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** The first game icon of album 1's list, once it settled. */
	ImageView albumIcon() throws Exception {
		// Builds album 1's list screen directly and idles 3 s so the list and its icons load;
		// findViewById on the list returns the first icon view in it.
		AlbumGameListActivity album = Robolectric.buildActivity(AlbumGameListActivity.class,
				new Intent(app, AlbumGameListActivity.class).putExtra("id", 1)).setup().get();
		AppStart.await(3000, () -> false);
		return (ImageView) album.findViewById(R.id.list).findViewById(R.id.iv_sort_icon);
	}

	@Test
	public void iconSwitchStopsListIconsAndCleanCacheEmptiesFilesAndTasks() throws Exception {
		ready(new ArrayList<Integer>());
		new File(ImageUtil.ICON_CACHE_PATH).mkdirs(); // as WelcomeActivity does
		// One download puts an APK under APK_PATH and a task for game 101 in place, both of which
		// clean-cache must later remove.
		new DownloadManager(app, ((MarketApplication) app).getDBAdapter()).startDownload(101, "星空连连看", "com.example.game.lianliankan", null,
				"http://client.market.example/apk/101.apk");
		runService(10000);
		// Before the switch the icon is a loaded bitmap and the cache folder has files, so the
		// zero counts at the end show real deletions.
		assertTrue(albumIcon().getDrawable() instanceof BitmapDrawable);
		assertTrue(new File(ImageUtil.ICON_CACHE_PATH).list().length > 0);

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppStart.await(500, () -> false);
		Screens.shot(settings, "settings");
		ListView prefs = settings.getListView();
		// Preference rows are clicked by their position in the settings list.
		prefs.performItemClick(prefs.getChildAt(1), 1, 1); // isShowIcon
		// A freshly built album screen now shows the ic_empty resource instead of a downloaded
		// bitmap.
		assertEquals(R.drawable.ic_empty, shadowOf(albumIcon().getDrawable()).getCreatedFromResId());

		prefs.performItemClick(prefs.getChildAt(4), 4, 4); // cleanCache
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The end of cleaning is seen through the message_cleaned toast, so the file checks wait
		// for it.
		AppStart.await(3000, () -> app.getString(R.string.message_cleaned).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new File(ImageUtil.ICON_CACHE_PATH).list().length);
		assertEquals(0, new File(Constants.APK_PATH).list().length);
		// After cleaning, status reports -1 for game 101's task.
		assertEquals(-1, status(101));
	}
}
