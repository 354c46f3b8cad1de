/*
 * Checks that a PACKAGE_ADDED broadcast for a downloaded game clears what the download left
 * behind. It readies the download setup from DownloadServiceTest, starts a download of game 107
 * through DownloadManager, and runs the service so the download happens. It then hands the
 * broadcast to each receiver the manifest registers for that action and runs the service again.
 * Afterwards the game's status, APK file, DownloadManager.saTasks entry and notification 107 must
 * all be gone.
 */
package com.cydero.android.gamemarket.server;

import static com.cydero.android.gamemarket.server.DownloadServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class InstalledReceiverTest {

	@Test
	public void installedGameLosesItsTaskFileAndNotification() throws Exception {
		ready(new ArrayList<Integer>());
		Application app = RuntimeEnvironment.getApplication();
		new DownloadManager(app, ((MarketApplication) app).getDBAdapter()).startDownload(107, "天空射手", "com.example.game.sheshou", null,
				"http://client.market.example/apk/107.apk");
		// The install broadcast only has something to clear once this service run has handled the
		// download.
		runService(10000);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.sheshou"));
		// the manifest receiver for this action (Robolectric matches manifest receivers by action alone, so not a package: URI)
		for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)))
			r.onReceive(app, added);
		// Runs the service again before the checks, so any work the receiver started there is
		// done.
		runService(1000);
		assertEquals(-1, status(107));
		assertFalse(new File(Constants.APK_PATH + "/天空射手.apk").exists());
		// saTasks.get returns the given default -1 when 107 has no entry, so this checks the task
		// was removed.
		assertEquals(-1, DownloadManager.saTasks.get(107, -1));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(107));
	}
}
