/*
 * Tests DownloadService end to end and provides the helpers the other tests share. ready starts
 * the stubs, mounts storage and registers a receiver that collects each Constants.ACTION
 * broadcast's bean status. notified and status read a game's notification text and database
 * status. runService pumps started intents until the installer opens. setUp calls ready so each
 * test here collects into broadcast. One test downloads from the detail page; the other resumes
 * from a server that ignores Range and must still end with the exact file.
 */
package com.cydero.android.gamemarket.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.fragment.GameDetailFragment;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the receiver that ready registers, in arrival order, so the last element is the
	 * latest status sent.
	 */
	final List<Integer> broadcast = new ArrayList<Integer>();

	@Before
	public void setUp() {
		ready(broadcast);
	}

	/** Servers up, storage mounted, the download broadcasts' statuses collected in broadcast. */
	public static void ready(final List<Integer> broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		StubServers.start();
		HttpUtil.SERVER_URL = "client.market.example";
		// Choreographer frames are held paused while the tests run.
		ShadowChoreographer.setPaused(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constants.APK_PATH).mkdirs(); // as WelcomeActivity does
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// The bean status is read when the broadcast arrives, so a bean the service
				// changes later may already show a later status.
				broadcast.add(((DownloadBean) i.getParcelableExtra("bean")).status);
			}
		}, new IntentFilter(Constants.ACTION));
	}

	/** The status text of the game's download notification. */
	public static String notified(int gameId) {
		// Download notifications are posted with the gameId as their id.
		Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(gameId);
		// The custom RemoteViews layout is inflated so its two text views can be read, giving
		// "name:status".
		View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		return ((TextView) v.findViewById(R.id.tv_game_name)).getText() + ":" + ((TextView) v.findViewById(R.id.tv_status)).getText();
	}

	public static int status(int gameId) {
		Cursor c = ((MarketApplication) RuntimeEnvironment.getApplication()).getDBAdapter().rawQuery("select status from download where gameId=" + gameId, null);
		// -1 means the download table has no row for the game.
		int s = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return s;
	}

	/** Runs the service on the intents the app started, until it started an activity (the installer). */
	public static Intent runService(long ms) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The lambda can only capture effectively final locals, so a one-element array carries the
		// installer intent out.
		final Intent[] installer = new Intent[1];
		AppStart.await(ms, () -> {
			// Every poll consumes one started-service intent. Only DownloadService intents get a
			// fresh service instance run on them; any others are dropped.
			Intent s = shadowOf(app).getNextStartedService();
			if (s != null && s.getComponent().getClassName().equals(DownloadService.class.getName()))
				Robolectric.buildService(DownloadService.class, s).create().startCommand(0, 1);
			// Activity intents are consumed too, and the first ACTION_VIEW one is kept as the
			// installer.
			Intent a = shadowOf(app).getNextStartedActivity();
			if (a != null && Intent.ACTION_VIEW.equals(a.getAction()))
				installer[0] = a;
			return installer[0] != null;
		});
		return installer[0];
	}

	@Test
	public void downloadFromTheDetailPageWritesTheApkNotifiesBroadcastsAndInstalls() throws Exception {
		Intent it = new Intent(app, GameItemActivityV2.class).putExtra("gameId", 105).putExtra("gameName", "城堡守卫战");
		GameItemActivityV2 detail = Robolectric.buildActivity(GameItemActivityV2.class, it).setup().get();
		// The detail fragment learns its download URL asynchronously, and clicking before then
		// would have nothing to download.
		AppStart.await(5000, () -> GameDetailFragment.instance.downloadUrl != null);
		Screens.shot(detail, "detail");
		detail.findViewById(R.id.btn_download).performClick();
		Intent installer = runService(10000);
		assertEquals("城堡守卫战已加入下载列表", ShadowToast.getTextOfLatestToast());
		File apk = new File(Constants.APK_PATH + "/城堡守卫战.apk");
		assertEquals(Uri.fromFile(apk), installer.getData());
		// The stub serves (16 + gameId % 32) KB; for 105 that is (16 + 9) × 1024 = 25600 bytes.
		assertEquals((16 + 105 % 32) * 1024, apk.length());
		// 8 is the finished status, in both the database and the last broadcast.
		assertEquals(8, status(105));
		assertEquals("城堡守卫战:" + app.getString(R.string.download_success), notified(105));
		assertEquals(Integer.valueOf(8), broadcast.get(broadcast.size() - 1));
		assertTrue(broadcast.size() >= 4); // started, size known, progress..., done (one shared bean, read late here)
		// A second click on a game that already has a task must not start another one, and shows
		// the task-exists toast instead.
		detail.findViewById(R.id.btn_download).performClick();
		AppStart.await(2000, () -> app.getString(R.string.prompt_task_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(app.getString(R.string.prompt_task_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumingFromAServerThatIgnoresRangeWritesTheWholeFileFromTheStart() throws Exception {
		// Bytes follow i × 7, so data written at the wrong offset would not match in the final
		// comparison.
		final byte[] whole = new byte[20 * 1024];
		for (int i = 0; i < whole.length; i++)
			whole[i] = (byte) (i * 7);
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // answers 200 with all, whatever the Range
		plain.createContext("/", ex -> { ex.sendResponseHeaders(200, whole.length); ex.getResponseBody().write(whole); ex.close(); });
		plain.start();
		File apk = new File(Constants.APK_PATH + "/plain.apk");
		Files.write(apk.toPath(), Arrays.copyOf(whole, 10240)); // paused after 10 KB
		// Port 0 lets the system choose a free port, which is then read back from the server.
		String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/plain.apk";
		((MarketApplication) app).getDBAdapter().execSQL("insert into download(gameId,gameName,status,totalSize,hasRead,downloadUrl,filePath) values(?,?,?,?,?,?,?)",
				new Object[] { 120, "plain", 4, whole.length, 10240, url, apk.getPath() });
		Bundle extras = new Bundle();
		// The bean carries the same id, sizes, path and URL as the database row, so the service
		// resumes from the recorded 10240 bytes.
		extras.putParcelable("bean", new DownloadBean(120, whole.length, 10240, 50, 0, apk.getPath(), url, "plain", null));
		ApplicationUtil.startService(app, DownloadService.class, extras);
		Intent installer = runService(10000);
		// The server is stopped as soon as the installer starts, before any assertion can end the
		// test.
		plain.stop(0);
		assertEquals(Uri.fromFile(apk), installer.getData());
		// If the 200 body had been appended after the first 10 KB, the file would be 30 KB instead
		// of matching whole.
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}
}
