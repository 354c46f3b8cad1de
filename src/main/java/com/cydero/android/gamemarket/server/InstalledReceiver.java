/*
 * Handles a package broadcast by finding the download row for that package, then deleting the row
 * and its APK file. It drops the game from DownloadManager.saTasks and asks DownloadService to
 * treat the game as cancelled, so its notification is removed. An exception at any step is only
 * logged, and later steps are skipped.
 */
package com.cydero.android.gamemarket.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;

import java.io.File;

public class InstalledReceiver extends BroadcastReceiver {

	private DBAdapter dbAdapter;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			dbAdapter = new DBAdapter(context);
			// The data string has the form "package:name", so everything after the first colon is
			// taken as the package name.
			String packageName = intent.getDataString().substring(intent.getDataString().indexOf(':') + 1);
			String sql = "select gameId,filePath from download where gamePackage=?";
			Cursor cursor = dbAdapter.rawQuery(sql, new String[] { packageName });
			// With no matching row, gameId stays -1 and filePath null. The delete still runs, and
			// the service receives a CANCEL for id -1.
			int gameId = -1;
			String filePath = null;
			if (cursor.moveToFirst()) {
				gameId = cursor.getInt(0);
				filePath = cursor.getString(1);
			}
			cursor.close();
			sql = "delete from download where gamePackage=?";
			dbAdapter.execSQL(sql, new Object[] { packageName });
			// 删除存储文件
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
			// 删除数组中任务
			DownloadManager.saTasks.delete(gameId);
			// 清除通知栏信息
			DownloadBean bean = new DownloadBean();
			bean.gameId = gameId;
			bean.status = Constants.DOWNLOAD_CANCEL;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bean", bean);
			ApplicationUtil.startService(context, DownloadService.class, bundle);
		} catch (Exception ex) {
			ApplicationUtil.LogException("InstalledReceiverException: " + ex.getMessage());
			ex.printStackTrace();
		}

	}
}
