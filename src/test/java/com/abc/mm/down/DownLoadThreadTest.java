/*
 * Robolectric tests of DownLoadThread run against a live HTTP source and a row added through
 * DBManager. Each test wraps a main-looper Handler whose sendMessageAtTime records state on the
 * sending thread as each message goes out. It then starts the thread and joins it for up to 20 s.
 * The first test resumes a file that already holds 8192 bytes from the stub server. The second
 * uses a local socket that answers the size request, then cuts the body off halfway.
 */
package com.abc.mm.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.abc.mm.database.DBManager;
import com.abc.mm.database.SQLDownLoadData;

@RunWith(RobolectricTestRunner.class)
public class DownLoadThreadTest {

	@Test
	public void aQueuedRowResumesFromWhatIsOnDiskWithRangeAndEndsComplete() throws Exception {
		stubserver.StubServers.start();
		com.cydero.android.gamemarket.util.HttpUtil.SERVER_URL = "client.market.example";
		Context ctx = RuntimeEnvironment.getApplication();
		// The whole APK is read once here, to know the bytes and length the thread should end
		// with.
		InputStream in = new URL("http://client.market.example/apk/103.apk").openStream();
		byte[] apk = in.readAllBytes();
		in.close();
		File file = File.createTempFile("main7@103", ".apk");
		FileOutputStream part = new FileOutputStream(file);
		// Only the first 8192 bytes are on disk, matching Compelete_size below, so the thread has
		// a part to resume from.
		part.write(apk, 0, 8192);
		part.close();
		SQLDownLoadData row = new SQLDownLoadData();
		row.setAdvert_tag("ADV1");
		row.setDownLoad_url("http://client.market.example/apk/103.apk?sid=103&main=main7@103");
		row.setDownLoad_type(8);
		row.setSave_file_Name(file.getPath());
		row.setCompelete_size(8192);
		row.setNotify_Title("星际农场");
		DBManager db = new DBManager(ctx);
		db.add_DownLoadData(row);

		final ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		final List<String> progress = new ArrayList<String>();
		// Notes each progress message as the thread sends it: bytes done, and the notification text shown then.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// Each entry is "<bytes done> <notification text>", with an empty text before any
				// notification is posted. It is taken when the message is sent, not when it is
				// handled.
				progress.add(((SQLDownLoadData) msg.obj).getCompelete_size() + " " + (nm.size() == 0 ? "" : nm.getAllNotifications().get(0).extras.getCharSequence("android.text")));
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
		DownLoadThread thread = new DownLoadThread(ctx, handler, db.query_can_DownLoadData().get(0));
		// query_state_one_DownLoadData already returns the row before start, and after the join
		// the same query returns it with the finished sizes.
		assertEquals(1, db.query_state_one_DownLoadData().size());
		thread.start();
		thread.join(20000);
		for (String dir : new String[] { "/mnt/sdcard/ymm/game", "/mnt/sdcard/ymm", "/mnt/sdcard" })
			new File(dir).delete(); // init() makes this fixed directory; removed only if left empty

		int first = Integer.parseInt(progress.get(0).split(" ")[0]); // one 4 KB read past the 8 KB on disk
		// progress.toString() is the failure message, so a failing run prints every recorded step.
		assertTrue(progress.toString(), first > 8192 && first <= 12288 && progress.get(progress.size() - 1).startsWith(apk.length + " 下载进度"));
		assertEquals(0, nm.size());
		SQLDownLoadData done = db.query_state_one_DownLoadData().get(0);
		assertEquals(apk.length, done.getFile_size());
		assertEquals(apk.length, done.getCompelete_size());
		// Equal bytes show the resumed part was written after the 8192 kept bytes rather than over
		// them.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		file.delete();
	}

	/** The connection drops halfway, after the progress notification was shown: the row goes back to queued and the notification goes away. */
	@Test
	public void aDownloadCutOffHalfwayIsQueuedAgainAndLeavesNoNotification() throws Exception {
		// Port 0 picks a free port, and the backlog of 2 covers the two connections the thread
		// makes.
		final ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				for (int n = 0; n < 2; n++) { // the size request, then the download: half of the 40 KB in one chunk, then the line drops
					Socket s = server.accept();
					InputStream in = s.getInputStream();
					// Reads until four CR or LF characters come in a row, the blank line ending
					// the request headers, before answering.
					for (int c, end = 0; end < 4 && (c = in.read()) != -1;)
						end = c == '\r' || c == '\n' ? end + 1 : 0;
					OutputStream out = s.getOutputStream();
					// The size answer claims 40960 bytes; the download answer is a 206 whose first
					// chunk header announces 0x5000, which is 20480 bytes.
					out.write((n == 0 ? "HTTP/1.1 200 OK\r\nContent-Length: 40960\r\n\r\n" : "HTTP/1.1 206 Partial Content\r\nTransfer-Encoding: chunked\r\n\r\n5000\r\n").getBytes());
					// The chunk's bytes go out, but no chunk end or final zero chunk follows, so
					// closing the socket cuts the body short.
					if (n == 1)
						out.write(new byte[0x5000]);
					s.close();
				}
			} catch (Exception e) {
			}
		}).start();
		Context ctx = RuntimeEnvironment.getApplication();
		File file = File.createTempFile("main7@104", ".apk");
		SQLDownLoadData row = new SQLDownLoadData();
		row.setAdvert_tag("ADV1");
		row.setDownLoad_url("http://127.0.0.1:" + server.getLocalPort() + "/104.apk?sid=104&main=main7@104");
		row.setDownLoad_type(8);
		row.setSave_file_Name(file.getPath());
		row.setNotify_Title("星际农场");
		DBManager db = new DBManager(ctx);
		db.add_DownLoadData(row);

		final ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		final List<Integer> shown = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// Records the notification count at each send.
				shown.add(nm.size());
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
		DownLoadThread thread = new DownLoadThread(ctx, handler, db.query_can_DownLoadData().get(0));
		thread.start();
		thread.join(20000);
		// Closed after the join; the accept loop has either finished or ends in its empty catch.
		server.close();
		for (String dir : new String[] { "/mnt/sdcard/ymm/game", "/mnt/sdcard/ymm", "/mnt/sdcard" })
			new File(dir).delete();

		assertEquals(Integer.valueOf(1), shown.get(shown.size() - 1)); // the progress was showing when the line dropped
		assertEquals(0, nm.size());
		// Download_Successed 0 is the row's queued state again.
		assertEquals(0, db.query_can_DownLoadData().get(0).getDownload_Successed());
		file.delete();
	}
}
