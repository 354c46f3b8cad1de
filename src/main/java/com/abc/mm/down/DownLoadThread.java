/*
 * Downloads one file described by a SQLDownLoadData record on its own thread, resuming from the
 * record's completed size. The constructor marks the record as in progress and prepares a
 * notification. run() either reports an already finished download to the handler, or calls init()
 * to learn the size and preallocate the file, then streams the body into it. After each chunk the
 * record is saved through DBManager, a what=1 message carrying the record goes to the handler, and
 * the notification is refreshed. The static counter rises in the constructor and falls at the end
 * of run().
 */
package com.abc.mm.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.abc.mm.database.DBManager;
import com.abc.mm.database.SQLDownLoadData;
import com.abc.mm.util.App;
import com.abc.mm.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件描述：多线程下载线程 类
 * 
 */
public class DownLoadThread extends Thread {
	/**
	 * 用于记录下载线程数量
	 */
	public static int DOWNLOAD_COUNT = 0;

	private SQLDownLoadData mDownLoadInformation;
	private DBManager mDBManager = null;

	private NotificationManager mNotifyManager;
	private Notification mNotification;

	/**
	 * Running count of bytes written, seeded from the record and copied back into it after every
	 * chunk.
	 */
	private int compeleteSize;
	private Context mContext;

	private Handler mhandler;

	/**
	 * Last percentage shown in the notification, kept so that small changes can be skipped.
	 */
	private int downLoadRate;

	/**
	 * Tag for notify and cancel, joined from the advert tag, URL and save file name, so each
	 * download has its own notification under id 1.
	 */
	private String motifyTag;
	public DownLoadThread(Context context, Handler mhandler, SQLDownLoadData downLoadInformation) {
		this.mContext = context;
		mDBManager = new DBManager(mContext);
		this.mhandler = mhandler;
		this.mDownLoadInformation = downLoadInformation;
		compeleteSize = mDownLoadInformation.getCompelete_size();
		// Locks on the class because the counter is shared by all instances and changed from
		// different threads.
		synchronized (DownLoadThread.class) {
			DOWNLOAD_COUNT++;
		}
		// Writes state 1 to the database at construction; failure paths later overwrite it with 0.
		DownloadState(1);
		initNotify();
		AppLog.v("ad_download", "Notification 通知ID" + mDownLoadInformation.getDownLoad_type());
	}

	/**
	 * 更新下载状态
	 * 
	 * @param state
	 */
	private void DownloadState(int state) {
		mDownLoadInformation.setDownload_Successed(state);
		mDBManager.update_download_data(mDownLoadInformation);
	}

	//初始化notify
	public void initNotify() {
		mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		downLoadRate = 0;
		motifyTag = String.valueOf(mDownLoadInformation.getAdvert_tag())+mDownLoadInformation.getDownLoad_url()+mDownLoadInformation.getSave_file_Name();
	}

	/**
	 * 更新通知状态
	 */
	public void updateDownloadNotify() {
		// Records whose download type is 1 never show a notification.
		if (mDownLoadInformation.getDownLoad_type() != 1) {
			try {
				// Float division, then truncation: 2500 of 10000 bytes gives 25.
				int temp = (int) ((float) mDownLoadInformation.getCompelete_size() / mDownLoadInformation.getFile_size() * 100);
				if (temp >= 100) {
					downLoadRate = temp;
					// At 100% or more, the ongoing notification is removed instead of updated.
					mNotifyManager.cancel(motifyTag, 1);
				} else {
					// The gap is a random whole number from 1 to 5. The notification refreshes
					// only when progress moved by more than the gap, e.g. last 20, now 24, gap 3
					// shows 24.
					int downGap = (int) (Math.random() * 5 + 1);
					if (temp > 0 && Math.abs(downLoadRate - temp) > downGap) {
						downLoadRate = temp;
						mNotification.setLatestEventInfo(mContext, mDownLoadInformation.getNotify_Title(), "下载进度   " + downLoadRate + "%", null);
						mNotifyManager.notify(motifyTag, 1, mNotification);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only for a 200 response. Then the content length becomes the record's file
	 * size, and the save file is created and sized to it. Any other code, or any exception,
	 * records state 0.
	 */
	public boolean init() {
		boolean success = false;
		HttpURLConnection connection = null;
		try {
			String downUrl = mDownLoadInformation.getDownLoad_url();
			// Drops everything from the last '&' on before connecting; run() trims the URL the
			// same way.
			int index = downUrl.lastIndexOf("&");
			downUrl = downUrl.substring(0, index);
			AppLog.v("ad_download", "[URL:]" + downUrl);
			URL url = new URL(downUrl);
			connection = (HttpURLConnection) url.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			AppLog.v("ad_download", "[状态码:" + code + "]");
			if (code == 200) {
				// 获取文件总大小
				mDownLoadInformation.setFile_size(connection.getContentLength());
				mDownLoadInformation.setDelay_time(0);
				mDBManager.update_download_data(mDownLoadInformation);
				AppLog.v("ad_download", "[文件大小" + mDownLoadInformation.getFile_size() + "]");

				File filedir = new File("/mnt/sdcard/ymm/game/");
				if (!filedir.exists()) {
					filedir.mkdirs();
				}

				File file = new File(mDownLoadInformation.getSave_file_Name());
				if (!file.exists()) {
					file.createNewFile();
				}
				RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
				try {
					// Preallocates the full length so run() can seek straight to the resume
					// offset.
					accessFile.setLength(mDownLoadInformation.getFile_size());
				} finally {
					accessFile.close();
				}
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!success) {
			// 下载失败
			DownloadState(0);
		}
		return success;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		// When the record already counts as complete, the handler gets one progress message and no
		// request is made.
		if (App.check_download_Already_Compelete(mDownLoadInformation)) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = mDownLoadInformation;
			mhandler.sendMessage(msg);
			AppLog.v("ad_download", "compeleteSize :" + compeleteSize);
		} else {
			// init() uses its own connection only for the size; the transfer below opens a second
			// one.
			boolean success = init();
			if (success) {
				try {
					String downUrl = mDownLoadInformation.getDownLoad_url();
					int index = downUrl.lastIndexOf("&");
					downUrl = downUrl.substring(0, index);
					URL url = new URL(downUrl);
					connection = (HttpURLConnection) url.openConnection();
					HttpURLConnection.setFollowRedirects(true);
					connection.setRequestMethod("GET");
					// Requests bytes from the saved offset onward, so an interrupted download
					// continues where it stopped.
					connection.setRequestProperty("Range", "bytes=" + mDownLoadInformation.getCompelete_size() + "-" + mDownLoadInformation.getFile_size());
					if (connection.getResponseCode() == 200) {
						// 服务器未按Range续传，返回的是整个文件，从头写起
						compeleteSize = 0;
						mDownLoadInformation.setCompelete_size(0);
					}

					// RandomAccessFile 可以写入 byte[] .
					randomAccessFile = new RandomAccessFile(mDownLoadInformation.getSave_file_Name(), "rwd");
					// Writing starts at the resume offset, or at 0 after the reset above.
					randomAccessFile.seek(mDownLoadInformation.getCompelete_size());
					// 开始写入文件资源，等待数组写入完成才进入下一个whlie循环
					is = connection.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int length = -1;
					// Each read of up to 4 KB is written, persisted to the database and reported
					// before the next read.
					while ((length = is.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						mDownLoadInformation.setCompelete_size(compeleteSize);
						mDownLoadInformation.setDelay_time(0);
						// 更新数据库信息
						mDBManager.update_download_data(mDownLoadInformation);
						// 同时更新界面信息
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = mDownLoadInformation;
						// The same record object is sent every time, so the handler reads its
						// current fields and not a copy.
						mhandler.sendMessage(msg);
						// 更新通知栏状态
						updateDownloadNotify();

						AppLog.v("ad_download", "compeleteSize :" + compeleteSize);
						AppLog.v("ad_download", "TotalSize :" + mDownLoadInformation.getFile_size());
					}
				} catch (Exception e) {
					// 下载失败
					DownloadState(0);
					// On failure the progress notification is removed as well as the state set to
					// 0.
					mNotifyManager.cancel(motifyTag, 1);
					AppLog.v("ad_download", "download error ,thread kill");
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (randomAccessFile != null) {
						try {
							randomAccessFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}
		// Reached on every path through run(), including the already-complete case and a failed
		// init(), so the database closes and the counter drops once per run.
		mDBManager.closeDB();
		synchronized (DownLoadThread.class) {
			DOWNLOAD_COUNT--;
		}
	}
}
