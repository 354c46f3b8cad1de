/*
 * Starts game downloads: records a task row in the download table, hands a DownloadBean to
 * DownloadService and reports the outcome with toasts. The static saTasks map holds each game id's
 * task status and is read by list adapters to pick a button state. Both startDownload overloads
 * check for an SD card on the caller's thread, then do the database work on the shared executor,
 * and the Handler shows the toasts on the thread that created the manager. The overload with a
 * callback calls it only after a new task has been recorded and the service started.
 */
package com.cydero.android.gamemarket.server;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.jalletro.library.R;

import java.io.File;
import java.io.IOException;

/**
 * 点击下载时保存数据到数据库,同时启动service
 */
public class DownloadManager {
	private Context context;
	private DBAdapter dbAdapter;

	/**
	 * Keyed by game id; written here from the executor thread and from list adapters' broadcast
	 * receivers.
	 */
	public static SparseIntArray saTasks = new SparseIntArray();

	public DownloadManager(Context context, DBAdapter dbAdapter) {
		this.context = context;
		this.dbAdapter = dbAdapter;
	}

	/**
	 * Builds APK_PATH/name.apk and throws IOException when the canonical path falls outside
	 * APK_PATH, for example for a name "../x"; the separator appended to the base keeps a sibling
	 * folder whose name starts the same from passing.
	 */
	private static String apkFilePath(String name) throws IOException {
		String filePath = Constants.APK_PATH + "/" + name + ".apk";
		String basePath = new File(Constants.APK_PATH + "/").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid game name: " + name);
		}
		return filePath;
	}

	public void startDownload(final int id, final String name, final String packageName, 
			final String imgUrl, final String downloadUrl) {
		if (ApplicationUtil.hasSDCard()) {
			ApplicationUtil.showToast(context, R.string.message_invoke, Toast.LENGTH_SHORT);
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					Cursor cursor = null;
					try {
						if (downloadUrl != null) {
							// 判断是否在下载列表
							String sql = "select * from download where gameId=" + id;
							cursor = dbAdapter.rawQuery(sql, null);
							// An existing row for this game means the task is already queued, so
							// nothing is inserted and only the "task exists" toast is shown.
							if (cursor.moveToFirst()) {
								handler.sendEmptyMessage(Constants.TASK_EXIST);
							} else {
								// 保存数据库
								String filePath = apkFilePath(name);
								// The row starts in the waiting state with totalSize -1 and
								// hasRead 0.
								sql = "insert into download(gameId,gameName,gamePackage,status,totalSize,hasRead,downloadUrl,filePath,imgUrl) values(?,?,?,?,?,?,?,?,?)";
								dbAdapter.execSQL(
										sql,
										new Object[] { id, name, packageName,
												Constants.DOWNLOAD_WAIT, -1, 0, downloadUrl,
												filePath, imgUrl });
								DownloadBean dlBean = new DownloadBean();
								dlBean.status = Constants.DOWNLOAD_WAIT;
								dlBean.gameId = id;
								dlBean.totalSize = 0;
								dlBean.hasRead = 0;
								dlBean.progress = 0;
								dlBean.filePath = filePath;
								dlBean.downloadUrl = downloadUrl;
								dlBean.gameName = name;
								dlBean.imgUrl = imgUrl;
								Bundle bundle = new Bundle();
								bundle.putParcelable("bean", dlBean);
								ApplicationUtil.startService(
										context, DownloadService.class,
										bundle);
								// The map is set to downloading only after the row is inserted and
								// the service started; any exception before this leaves no entry.
								handler.sendMessage(handler.obtainMessage(Constants.TASK_ADD, name));
								saTasks.put(id, Constants.DOWNLOAD_DOWNLOADING);
							}
							cursor.close();
						} else {
							// A null download url is reported with the general download error
							// toast.
							handler.sendEmptyMessage(Constants.TASK_FAIL);
						}
					} catch (Exception e) {
						// Any failure, including a rejected file name from apkFilePath, closes the
						// cursor and shows the error toast.
						if (cursor != null) {
							cursor.close();
						}
						ApplicationUtil.LogException("DownloadManagerException: " + e.getMessage());
						handler.sendEmptyMessage(Constants.TASK_FAIL);
						e.printStackTrace();
					}
				}
			});
		} else {
			ApplicationUtil.showToast(context, R.string.prompt_no_sdcard, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same steps as the overload above, plus a callback that runs on the executor thread once the
	 * task is recorded.
	 */
	public void startDownload(final int id, final String name, final String packageName, 
			final String imgUrl, final String downloadUrl, final IStartSuccess callback) {
		if (ApplicationUtil.hasSDCard()) {
			ApplicationUtil.showToast(context, R.string.message_invoke, Toast.LENGTH_SHORT);
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					Cursor cursor = null;
					try {
						if (downloadUrl != null) {
							// 判断是否在下载列表
							String sql = "select * from download where gameId=" + id;
							cursor = dbAdapter.rawQuery(sql, null);
							if (cursor.moveToFirst()) {
								handler.sendEmptyMessage(Constants.TASK_EXIST);
							} else {
								// 保存数据库
								String filePath = apkFilePath(name);
								sql = "insert into download(gameId,gameName,gamePackage,status,totalSize,hasRead,downloadUrl,filePath,imgUrl) values(?,?,?,?,?,?,?,?,?)";
								dbAdapter.execSQL(
										sql,
										new Object[] { id, name, packageName,
												Constants.DOWNLOAD_WAIT, -1, 0, downloadUrl,
												filePath, imgUrl });
								DownloadBean dlBean = new DownloadBean();
								dlBean.status = Constants.DOWNLOAD_WAIT;
								dlBean.gameId = id;
								dlBean.totalSize = 0;
								dlBean.hasRead = 0;
								dlBean.progress = 0;
								dlBean.filePath = filePath;
								dlBean.downloadUrl = downloadUrl;
								dlBean.gameName = name;
								dlBean.imgUrl = imgUrl;
								Bundle bundle = new Bundle();
								bundle.putParcelable("bean", dlBean);
								ApplicationUtil.startService(
										context, DownloadService.class,
										bundle);
								handler.sendMessage(handler.obtainMessage(Constants.TASK_ADD, name));
								saTasks.put(id, Constants.DOWNLOAD_DOWNLOADING);
								// Not called when the task already exists or the start fails.
								callback.onStartSuccess();
							}
							cursor.close();
						} else {
							handler.sendEmptyMessage(Constants.TASK_FAIL);
						}
					} catch (Exception e) {
						if (cursor != null) {
							cursor.close();
						}
						ApplicationUtil.LogException("DownloadManagerException: " + e.getMessage());
						handler.sendEmptyMessage(Constants.TASK_FAIL);
						e.printStackTrace();
					}
				}
			});
		} else {
			ApplicationUtil.showToast(context, R.string.prompt_no_sdcard, Toast.LENGTH_SHORT);
		}
	}

	public interface IStartSuccess {
		void onStartSuccess();
	}
	
	/**
	 * Created without a looper, so its messages are handled on the thread that built this manager.
	 * TASK_ADD carries the game name for the toast, TASK_EXIST shows its own prompt, and any other
	 * code shows the download error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.TASK_ADD) {
				String msgStr = (String) msg.obj;
				ApplicationUtil.showToast(context, msgStr + context.getString(R.string.add_in_task_list), Toast.LENGTH_SHORT);
			} else if (msg.what == Constants.TASK_EXIST) {
				ApplicationUtil.showToast(context, R.string.prompt_task_exist,
						Toast.LENGTH_SHORT);
			} else {
				ApplicationUtil.showToast(context, R.string.download_err, Toast.LENGTH_SHORT);
			}
		}
	};
}
