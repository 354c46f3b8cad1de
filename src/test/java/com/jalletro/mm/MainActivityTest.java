/*
 * Runs the app from launch through MainActivity and checks three behaviours. An update prompt for
 * a newer market version downloads the market APK when accepted. An installed game with a newer
 * version gets a notification and an update-tab row, and the row disappears once the game's
 * install broadcast arrives. Volume keys are not consumed by MainActivity. setUp readies the
 * download setup from DownloadServiceTest before each test, and that class's runService runs the
 * download service.
 */
package com.jalletro.mm;

import static com.cydero.android.gamemarket.server.DownloadServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit creates a new instance for each test, so each test reads that test's application here.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ready(new ArrayList<Integer>());
	}

	@Test
	public void newerMarketVersionAsksAndDownloadsItself() throws Exception {
		AppStart.launch();
		// The first dialog after launch must be the update prompt, with a message equal to the
		// prompt_update string.
		AppStart.await(5000, () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(com.jalletro.library.R.string.prompt_update), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// runService returns the installer intent, whose data must point at the downloaded APK; 16
		// * 1024 = 16384 bytes is the size the file must have.
		Intent installer = runService(10000);
		File apk = new File(Constants.APK_PATH + "/95you.apk");
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals(16 * 1024, apk.length());
	}

	@Test
	public void installedGameWithNewerVersionIsNotifiedAndListedOnTheUpdateTab() throws Exception {
		// Records the game as installed at version 1.0.0 in the shadow package manager, so the
		// check at launch finds a newer version.
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game.mengxing";
		game.versionName = "1.0.0";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(app.getPackageManager()).installPackage(game);
		AppStart.launch();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppStart.await(5000, () -> shadowOf(nm).getNotification(19088743) != null);
		Notification n = shadowOf(nm).getNotification(19088743);
		assertEquals("有 1 款游戏可升级，点击查看", shadowOf(n).getContentText());

		// The notification's PendingIntent holds the intent a tap would open, and ManageActivityV2
		// is built from it.
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		ManageActivityV2 manage = Robolectric.buildActivity(ManageActivityV2.class, opened).setup().get();
		AppStart.await(1000, () -> false);
		Screens.shot(manage, "manage-update");
		ListView list = (ListView) manage.findViewById(com.jalletro.library.R.id.list);
		View row = list.getChildAt(0);
		// The row shows the game's name, the new version 1.5.2 and the upgrade button text.
		assertEquals("[萌星消除, 新版本：1.5.2, 升级]", AppStart.shownTexts(row, new ArrayList<String>()).toString());
		row.findViewById(com.jalletro.library.R.id.btn_uninstall).performClick();
		// The click on the row's btn_uninstall is followed by a service run before the install
		// broadcast is sent.
		runService(10000);
		// The broadcast goes through the application so its registered receivers get it; the 500
		// ms of looper steps let the list drop the row.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
		AppStart.await(500, () -> false);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void volumeKeysAreLeftToTheSystem() throws Exception {
		MainActivity main = AppStart.launch();
		// A false result means MainActivity did not handle volume up itself.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
