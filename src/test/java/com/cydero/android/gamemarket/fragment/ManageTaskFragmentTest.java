/*
 * Robolectric tests of ManageActivityV2's download-task, installed and update tabs. Each test
 * first calls DownloadServiceTest.ready to start the stub servers, mount storage and register a
 * status collector. It then builds the activity, with an optional "flag" extra that picks the tab,
 * and reads a row's visible texts through AppStart.shownTexts. The task test drives
 * DownloadService with runService, which runs each started service intent until an ACTION_VIEW
 * activity, the installer, is started. It then fakes a pause by truncating the file and editing
 * the download row directly.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.bean.AppInfo;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.server.DownloadServiceTest;
import com.cydero.android.gamemarket.util.Constants;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

import static com.cydero.android.gamemarket.server.DownloadServiceTest.*;

@RunWith(RobolectricTestRunner.class)
public class ManageTaskFragmentTest {
	/**
	 * Cast to MarketApplication wherever the tests need the download database.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pausedTaskResumesWithRangeThenInstallsAndDeletes() throws Exception {
		// This test does not check the broadcast statuses, so a throwaway list collects them.
		ready(new ArrayList<Integer>());
		new DownloadManager(app, ((MarketApplication) app).getDBAdapter()).startDownload(106, "萌星消除", "com.example.game.mengxing", null,
				"http://client.market.example/apk/106.apk");
		runService(10000);
		File apk = new File(Constants.APK_PATH + "/萌星消除.apk");
		// The full file is kept so the resumed download can be compared byte for byte.
		byte[] whole = Files.readAllBytes(apk.toPath());
		// as a pause leaves it: 10 KB on disk, status 4, hasRead recorded
		new RandomAccessFile(apk, "rw").setLength(10240);
		((MarketApplication) app).getDBAdapter().execSQL("update download set status=4,hasRead=10240 where gameId=106");

		// The "task" flag opens the download-task tab.
		ManageActivityV2 manage = Robolectric.buildActivity(ManageActivityV2.class,
				new Intent(app, ManageActivityV2.class).putExtra("flag", "task")).setup().get();
		// The condition never holds, so the call serves as a plain delay that lets the list fill.
		AppStart.await(1000, () -> false);
		Screens.shot(manage, "manage-task");
		ListView list = (ListView) manage.findViewById(R.id.list);
		View row = list.getChildAt(0);
		// If the stub sizes this apk like game 105's in DownloadServiceTest, it is (16 + 106 % 32)
		// KB = 26624 bytes, and 10240 / 26624 truncates to the 38% shown.
		assertEquals("[萌星消除, 下载暂停, 38%, 继续, 删除]", AppStart.shownTexts(row, new ArrayList<String>()).toString());
		// The left button, labelled 继续 while paused, resumes the task; runService then drives the
		// service until the installer starts.
		row.findViewById(R.id.btn_left).performClick();
		Intent installer = runService(10000);
		assertEquals(Uri.fromFile(apk), installer.getData());
		// Equal bytes show the remainder was written from offset 10240, neither restarting nor
		// duplicating the first 10 KB.
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
		AppStart.await(500, () -> false);
		assertEquals("[萌星消除, 下载完成, 100%, 安装, 删除]", AppStart.shownTexts(row, new ArrayList<String>()).toString());

		// On a finished row the left button reads 安装, and clicking it again only starts the
		// installer, so a short run is enough.
		row.findViewById(R.id.btn_left).performClick();
		assertEquals(Uri.fromFile(apk), runService(3000).getData());
		// The right button deletes the task: the file, the database row (status gives -1 when no
		// row exists), the list entry and every notification must go.
		row.findViewById(R.id.btn_right).performClick();
		runService(500);
		assertFalse(apk.exists());
		assertEquals(-1, status(106));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void installedTabListsTheDevicesGamesAndDropsOneUninstalled() throws Exception {
		ready(new ArrayList<Integer>());
		// A fake package registered with Robolectric's package manager, so the installed list has
		// exactly this one game to show.
		android.content.pm.PackageInfo game = new android.content.pm.PackageInfo();
		game.packageName = "com.example.game.doupai";
		game.versionName = "3.2.0";
		game.applicationInfo = new android.content.pm.ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.nonLocalizedLabel = "快乐斗牌";
		shadowOf(app.getPackageManager()).installPackage(game);
		// No flag extra is given, and the row check below shows the activity then opens on the
		// installed tab.
		ManageActivityV2 manage = Robolectric.buildActivity(ManageActivityV2.class).setup().get();
		AppStart.await(1000, () -> false);
		Screens.shot(manage, "manage-installed");
		ListView list = (ListView) manage.findViewById(R.id.list);
		assertEquals("[快乐斗牌, 版本：3.2.0, 卸载]", AppStart.shownTexts(list.getChildAt(0), new ArrayList<String>()).toString());
		list.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
		// The uninstall request is read from the application's shadow, because that is where the
		// test looks for it.
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE + " package:com.example.game.doupai", delete.getAction() + " " + delete.getDataString());
		// Stands in for the system's removal broadcast, and the list should drop the game in
		// response.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, delete.getData()));
		AppStart.await(300, () -> false);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void updateTabDropsTheInstalledGameOnlyAndKeepsOneReceiverWhenItsViewIsMadeAgain() throws Exception {
		ready(new ArrayList<Integer>());
		// The static update list is replaced with three entries, a, b and c, whose gameIds come
		// out as 101, 102 and 103 because each is 101 plus the list size before it is added.
		AppInfo.apps = new ArrayList<AppInfo>();
		for (String name : new String[] { "a", "b", "c" }) {
			AppInfo u = new AppInfo();
			u.title = name;
			u.version = "2.0";
			u.packageName = "com.example.game." + name;
			u.gameIcon = "http://client.market.example/icon/" + name + ".png";
			u.path = "http://client.market.example/apk/101.apk";
			u.gameId = 101 + AppInfo.apps.size();
			AppInfo.apps.add(u);
		}
		ManageActivityV2 manage = Robolectric.buildActivity(ManageActivityV2.class,
				new Intent(app, ManageActivityV2.class).putExtra("flag", "update")).setup().get();
		AppStart.await(1000, () -> false);
		// the tab's view is made again, as a back stack or a pager that tears pages down does
		TabHeaderFragment tabs = (TabHeaderFragment) manage.getSupportFragmentManager().findFragmentById(R.id.contenter);
		// Page 1 of the tab header's pager holds the update fragment, found through the pager's
		// switcher tag.
		Fragment update = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":1");
		// Detach, then attach, destroys and rebuilds the fragment's view;
		// executePendingTransactions makes the detach finish before the attach is queued.
		tabs.getChildFragmentManager().beginTransaction().detach(update).commit();
		tabs.getChildFragmentManager().executePendingTransactions();
		tabs.getChildFragmentManager().beginTransaction().attach(update).commit();
		AppStart.await(1000, () -> false);
		ListView list = (ListView) update.getView().findViewById(R.id.list);
		// This clicks the first row, game a, before the package broadcasts below.
		list.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
		// The same package is reported added twice, so a second match must not remove another
		// entry.
		for (int i = 0; i < 2; i++) // installed, then installed again
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.a")));
		AppStart.await(300, () -> false);
		// Only a leaves the list; with two registered receivers or a repeated removal, b would
		// also be gone.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("b c", AppInfo.apps.get(0).title + " " + AppInfo.apps.get(1).title);
		int receivers = 0;
		// Receivers are matched by class-name suffix because InstallReceiver is a nested class of
		// ManageUpdateFragment.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver().getClass().getName().endsWith("ManageUpdateFragment$InstallReceiver"))
				receivers++;
		assertEquals(1, receivers);
	}
}
