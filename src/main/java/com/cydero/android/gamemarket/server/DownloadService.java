/*
 * Runs game APK downloads on background threads, one per game id, driven by start intents whose
 * DownloadBean status selects the action. assigningTask starts, pauses, cancels or forgets a task,
 * or opens the installer. Each DownloadRunnable streams the file to disk, resuming with an HTTP
 * Range request, and records progress in the download table and in broadcasts. Status changes
 * reach a main-thread Handler as bean snapshots. The handler refreshes a per-game notification; on
 * success or failure it also updates the table, installs or deletes the file, and calls
 * assigningTask again so the static task map drops the finished entry.
 */
package com.cydero.android.gamemarket.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.DownloadUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.jalletro.library.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	/**
	 * Static map from gameId to its running task. An entry is put only when a WAIT starts a task,
	 * and is removed by pause, cancel, success or failure. While it exists, a second WAIT for the
	 * same game does not launch a duplicate thread.
	 */
	private static SparseArray<DownloadRunnable> taskSA = new SparseArray<DownloadService.DownloadRunnable>();

	private MarketApplication application;
	private DBAdapter dbAdapter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (MarketApplication) getApplication();
		dbAdapter = application.getDBAdapter();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a bundle without "bean", throws inside this try and is only logged, so
		// no task is touched.
		try {
			Bundle bundle = intent.getExtras();
			DownloadBean bean = bundle.getParcelable("bean");
			assigningTask(bean);
		} catch (Exception ex) {
			ApplicationUtil.LogException("DownloadServiceOnStartCommandException： " + ex.getMessage());
			ex.printStackTrace();
		}
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
	}

	/**
	 * Built with no Looper argument while the service is constructed, so it is bound to the main
	 * thread. handleMessage therefore runs there, one message at a time, for updates posted from
	 * download threads.
	 */
	private Handler handler = new Handler() {
		private android.app.NotificationManager manager;
		private Notification notification;
		private Bitmap bitmap;

		public void handleMessage(Message msg) {
			DownloadBean bean = (DownloadBean) msg.obj;

			handlerNotify(bean); // 处理提示

			if (bean.status == Constants.DOWNLOAD_SUCCESS) {
				// 将任务在数据库中记录状态为下载完成
				String sql = "update download set status=?, hasRead=? where gameId=?";
				// On success hasRead is set to totalSize so the row reads as fully downloaded. The
				// assigningTask call below only removes the map entry for SUCCESS.
				dbAdapter.execSQL(sql, new Object[] { Constants.DOWNLOAD_SUCCESS, bean.totalSize, bean.gameId });
				// 进行安装
				installApk(bean);
				// 安排任务
				assigningTask(bean);
				// 发送广播通知UI修改
				DownloadUtil.sendDownloadBroadcast(DownloadService.this, bean);
			} else if (bean.status == Constants.DOWNLOAD_FAIL) {
				// 如果任务失败则删除文件
				File file = new File(bean.filePath);
				if (file.exists()) {
					file.delete();
				}
				// 将任务在数据库中记录状态失败并记录
				String sql = "update download set status=?, hasRead=? where gameId=?";
				// hasRead goes back to 0 because the partial file was just deleted, so a later run
				// sends Range "bytes=0-".
				dbAdapter.execSQL(sql, new Object[] { Constants.DOWNLOAD_FAIL, 0, bean.gameId });
				// 安排任务
				assigningTask(bean);
				// 发送广播通知UI修改
				DownloadUtil.sendDownloadBroadcast(DownloadService.this, bean);
			}
		};

		// 根据任务状态，处理通知栏提示
		private void handlerNotify(DownloadBean bean) {
			// The notification id is the gameId, so each game owns one status-bar entry that every
			// later status replaces.
			manager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// 如果是删除任务，则取消任务的通知
			if (bean.status == Constants.DOWNLOAD_CANCEL) {
				// CANCEL only removes the entry; no notification is rebuilt.
				manager.cancel(bean.gameId);
				return;
			}

			// 获取任务图标
			bitmap = getBitmapFormUrl(DownloadService.this, bean.imgUrl);
			// 构建任务通知
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			// Ongoing by default so in-progress entries cannot be swiped away. The SUCCESS and
			// FAIL branches below replace this with auto-cancel, so those entries clear when
			// tapped.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// 设置Intent
			Intent it = new Intent();
			it.putExtra("flag", "task");
			it.setClass(getApplicationContext(), ManageActivityV2.class);
			// Using gameId as the request code keeps a separate PendingIntent per game, and
			// FLAG_UPDATE_CURRENT replaces its extras on each rebuild.
			PendingIntent pIt = PendingIntent.getActivity(DownloadService.this, bean.gameId, it,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 设置状态栏图标
			notification.icon = R.drawable.ic_app;
			notification.contentIntent = pIt;
			// 设置内容布局
			notification.contentView = new RemoteViews(getPackageName(), R.layout.item_notify);
			notification.contentView.setTextViewText(R.id.tv_game_name, bean.gameName);
			// 如果获取任务图标成功则设置任务图标
			if (bitmap != null) {
				notification.contentView.setImageViewBitmap(R.id.iv_icon, bitmap);
			}
			// 如果是等待下载，把状态栏和文档改为等待下载
			if (bean.status == Constants.DOWNLOAD_WAIT) {
				notification.tickerText = bean.gameName + " 开始下载了";
				notification.contentView.setTextViewText(R.id.tv_status, getString(R.string.download_wait));
			} else if (bean.status == Constants.DOWNLOAD_DOWNLOAD) { // 下载更新
				notification.tickerText = bean.gameName + " 正在下载";
				notification.contentView.setTextViewText(R.id.tv_status, "任务下载中，点击查看");
			} else if (bean.status == Constants.DOWNLOAD_PAUSE) { // 暂停更新
				notification.tickerText = bean.gameName + " 下载暂停";
				notification.contentView.setTextViewText(R.id.tv_status, getString(R.string.download_pause));
			} else if (bean.status == Constants.DOWNLOAD_SUCCESS) { // 完成更新
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.tickerText = bean.gameName + " 下载成功！";
				notification.contentView.setTextViewText(R.id.tv_status, getString(R.string.download_success));
			} else if (bean.status == Constants.DOWNLOAD_FAIL) { // 失败更新
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.tickerText = bean.gameName + " 下载失败";
				notification.contentView.setTextViewText(R.id.tv_status, getString(R.string.download_fail));
			}
			// 发送状态栏通知
			manager.notify(bean.gameId, notification);
		};

	};

	// 安排任务
	private void assigningTask(DownloadBean bean) {
		// WAIT starts a task only when none exists for the game. PAUSE and CANCEL stop a running
		// task, SUCCESS and FAIL just forget it, and INSTALL opens the installer. Any other status
		// does nothing.
		DownloadRunnable task = taskSA.get(bean.gameId);
		switch (bean.status) {
		case Constants.DOWNLOAD_WAIT: // 等待下载
			if (task == null) { // 如果没任务则发消息,添加到线程池
				handler.sendMessage(handler.obtainMessage(0, copy(bean)));
				task = new DownloadRunnable(DownloadService.this, dbAdapter, bean);
				// The entry is stored before execute, so a repeated WAIT that arrives while the
				// task is still queued finds it and is ignored.
				taskSA.put(bean.gameId, task);
				ApplicationUtil.downloadExecutor.execute(task);
			}
			break;
		case Constants.DOWNLOAD_PAUSE: // 下载暂停
			if (task != null) {
				// onPause saves progress and posts the PAUSE notice itself; the thread stops at
				// its next loop check. Because the entry is removed here, a later WAIT creates a
				// fresh runnable, which resumes from the saved hasRead.
				task.onPause();
				taskSA.remove(bean.gameId);
			}
			break;
		case Constants.DOWNLOAD_CANCEL: // 取消下载
			// The CANCEL message is sent even when no task is in the map, so a notification left
			// from a paused or finished download is still removed.
			handler.sendMessage(handler.obtainMessage(0, copy(bean)));
			if (task != null) {
				task.onCancel();
				taskSA.delete(bean.gameId);
			}
			break;
		case Constants.DOWNLOAD_FAIL: // 下载失败
		case Constants.DOWNLOAD_SUCCESS: // 下载完成
			// Reached from the handler after the thread's loop has ended, so only the map entry
			// needs dropping.
			if (task != null) {
				taskSA.remove(bean.gameId);
			}
			break;
		case Constants.DOWNLOAD_INSTALL: // 安装APK
			installApk(bean);
			break;
		}
	}

	// 下载任务
	private class DownloadRunnable implements Runnable {
		private Context context;
		private DBAdapter dbAdapter;
		private DownloadBean bean;
		/**
		 * Cleared by onPause, onCancel or the finally block. Volatile so that a clear made on
		 * another thread is seen by the download loop at its next check.
		 */
		private volatile boolean download = true;
		// 记录下载任务当前大小，初始为已下载大小
		private long curSize = 0;

		public DownloadRunnable(Context context, DBAdapter dbAdapter, DownloadBean bean) {
			this.context = context;
			this.dbAdapter = dbAdapter;
			this.bean = bean;
		}

		@Override
		public void run() {
			Cursor cursor = null;
			RandomAccessFile outputStream = null;
			InputStream inputStream = null;
			HttpURLConnection httpURLConnection = null;
			try {
				// 将任务在数据库中记录状态为正在下载
				bean.status = Constants.DOWNLOAD_DOWNLOAD;
				handler.sendMessage(handler.obtainMessage(0, copy(bean)));
				// 发送广播通知UI修改
				DownloadUtil.sendDownloadBroadcast(context, bean);
				// 更新任务记录状态为正在下载
				String sql = "update download set status=? where gameId=?";
				dbAdapter.execSQL(sql, new Object[] { Constants.DOWNLOAD_DOWNLOAD, bean.gameId });

				// 获取当前任务进度
				String selectHasRead = "select hasRead,filePath,downloadUrl from download where gameId=" + bean.gameId;
				// hasRead, filePath and downloadUrl from the table override the bean's values; if
				// no row matches, the bean's own values stay.
				cursor = dbAdapter.rawQuery(selectHasRead, null);
				if (cursor.moveToFirst()) {
					bean.hasRead = cursor.getLong(0);// 获取已下载大小
					bean.filePath = cursor.getString(1);// 获取本地存储路径
					bean.downloadUrl = cursor.getString(2);// 设置下载地址
				}
				cursor.close();

				// 获取HttpURLConnection连接，获取文件大小。并处理输入流
				URL url = new URL(bean.downloadUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setConnectTimeout(200000);
				httpURLConnection.setReadTimeout(1000000);
				httpURLConnection.setAllowUserInteraction(true);
				httpURLConnection.setRequestProperty("User-Agent", "NetFox");
				// Requests bytes from hasRead onward; with hasRead 4000 the header is
				// "bytes=4000-".
				httpURLConnection.setRequestProperty("Range", "bytes=" + bean.hasRead + "-");
				// 服务器不支持断点续传时返回整个文件(200)，从头写起
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// A 200 reply means the server ignored Range and is sending the whole file, so
					// writing restarts at offset 0.
					bean.hasRead = 0;
				}
				// On a partial reply the content length covers only the remaining bytes. Resuming
				// at 4000 with a 206 of 6000 bytes gives totalSize 10000. A 200 of 10000 bytes
				// gives 10000 with hasRead 0.
				bean.totalSize = httpURLConnection.getContentLength() + bean.hasRead;// 直接获取文件大小
				// 将任务在数据库中记录状态为准备下载，并修改文件大小
				sql = "update download set status=?, totalSize=? where gameId=?";
				dbAdapter.execSQL(sql, new Object[] { Constants.DOWNLOAD_DOWNLOADING, bean.totalSize, bean.gameId });
				bean.status = Constants.DOWNLOAD_DOWNLOADING;
				// 发送广播通知UI修改
				DownloadUtil.sendDownloadBroadcast(context, bean);
				// 获取文件输入流
				inputStream = httpURLConnection.getInputStream();
				// 创建本地文件存储对象
				File file = new File(bean.filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				outputStream = new RandomAccessFile(file, "rw");
				// Seeks past the bytes already on disk, so new data continues the file in place.
				outputStream.seek(bean.hasRead);
				byte[] buffer = new byte[10 * 1024];
				int offset = 0;
				curSize = bean.hasRead; // 记录当前下载多少数据
				// 循环写入数据到本地
				while (download) {
					offset = inputStream.read(buffer);
					// -1 means the stream ended. A complete file normally leaves through the
					// equality check below first, so this branch handles a zero-length remainder
					// (success) or a short stream.
					if (offset == -1) {
						// 数据流在文件收完之前结束，文件不完整，按下载失败处理
						if (curSize < bean.totalSize) {
							// Throwing sends the short file into the catch, which posts FAIL; the
							// handler then deletes the file and resets hasRead in the row.
							throw new IOException("Stream ended at " + curSize + " of " + bean.totalSize);
						}
						bean.status = Constants.DOWNLOAD_SUCCESS; // 完成更新
						handler.sendMessage(handler.obtainMessage(0, copy(bean)));
						break;
					}
					outputStream.write(buffer, 0, offset);
					// Progress is an integer percent of totalSize: 2500 of 10000 bytes gives 25.
					curSize += offset;
					// 设置已下载大小
					bean.hasRead = curSize;
					// 设置下载进度
					bean.progress = (int) ((curSize * 100.0) / bean.totalSize);
					// 发送广播通知UI修改
					DownloadUtil.sendDownloadBroadcast(context, bean);

					// Exact equality ends the loop once the expected size is written. Otherwise
					// the thread sleeps 10 ms after each chunk of up to 10 KB, which holds speed
					// to at most about 1 MB per second.
					if (curSize == bean.totalSize) { // 下载完成退出
						bean.status = Constants.DOWNLOAD_SUCCESS; // 完成更新
						handler.sendMessage(handler.obtainMessage(0, copy(bean)));
						break;
					}

					// 下载有点快，休息一下
					Thread.sleep(10);
				}
			} catch (Exception ex) {
				// Any exception, including a bad URL or a timeout, posts FAIL. The handler then
				// deletes the file, records the failure and drops the map entry.
				ApplicationUtil.LogException("DownloadTaskException: " + ex.getMessage());
				bean.status = Constants.DOWNLOAD_FAIL; // 失败更新
				handler.sendMessage(handler.obtainMessage(0, copy(bean)));
				ex.printStackTrace();
			} finally {
				download = false;

				try {
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();
					if (httpURLConnection != null)
						httpURLConnection.disconnect();
				} catch (IOException ex) {
					ApplicationUtil.LogException("DownloadTaskIOException: " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}

		public void onCancel() {
			this.download = false;
		}

		public void onPause() {
			// Runs on the thread that called assigningTask. It saves the last hasRead the runner
			// stored, so a chunk written after this point is written again over the same bytes on
			// resume.
			this.download = false;
			// 将任务在数据库中记录状态为暂停更新
			String sql = "update download set status=?,hasRead=? where gameId=?";
			dbAdapter.execSQL(sql, new Object[] { Constants.DOWNLOAD_PAUSE, bean.hasRead, bean.gameId });
			bean.status = Constants.DOWNLOAD_PAUSE;
			handler.sendMessage(handler.obtainMessage(0, copy(bean)));
			// 发送广播通知UI修改
			DownloadUtil.sendDownloadBroadcast(context, bean);
		}
	}

	// 交给handler的是任务此刻的副本，下载线程还会继续修改原对象
	private static DownloadBean copy(DownloadBean b) {
		return new DownloadBean(b.gameId, b.totalSize, b.hasRead, b.progress, b.status, b.filePath, b.downloadUrl, b.gameName, b.imgUrl);
	}

	// 进行安装
	private void installApk(DownloadBean bean) {
		File file = new File(bean.filePath);
		ApplicationUtil.installOrUpdateApk(DownloadService.this, file);
	}

	// 获取任务图片，无地址时使用默认图标
	public static Bitmap getBitmapFormUrl(Context context, String urlString) {
		Bitmap bitmap = null;
		// A null URL falls back to the app icon. Any other URL is passed to ImageUtil.loadBitmap,
		// and its result is returned unchanged.
		if (urlString == null) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_app);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = ImageUtil.loadBitmap(context, urlString);
		}
		return bitmap;
	}

}
