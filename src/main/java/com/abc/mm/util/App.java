/*
 * Static helpers for the advert module: bundled asset images, dip-to-pixel conversion, the device
 * IMEI, a check for finished downloads, and launching the package installer for an APK.
 */
package com.abc.mm.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.abc.mm.database.SQLDownLoadData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class App {

	/**
	 * 读取assets下的图片，没有时返回null
	 */
	public static Bitmap getAssetImage(Context context, String name) {
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			// BitmapFactory returns null for data it cannot decode, so an unreadable asset also
			// yields null. The stream is closed in finally on every path.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			AppLog.v("ad_app", "asset " + name + ": " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Drawable getAssetDrawable(Context context, String name) {
		Bitmap bmp = getAssetImage(context, name);
		// Passing Resources lets the drawable scale for screen density. A missing or undecodable
		// asset gives null here too.
		return bmp == null ? null : new BitmapDrawable(context.getResources(), bmp);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 4 dip at density 1.5 gives
		// 6.0+0.5, which is 6, and 50 dip at 0.75 gives 37.5+0.5, which is 38.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null id and a SecurityException both fall through to the fixed fallback string
			// below.
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			AppLog.v("ad_app", "imei: " + e.getMessage());
		}
		return "000000000000000";
	}

	/**
	 * 文件已存在且已下载的大小达到文件总大小
	 */
	public static boolean check_download_Already_Compelete(SQLDownLoadData data) {
		// A file size of 0 or less never counts as complete. For example, 500 of 500 bytes with
		// the file present is complete, while 499 is not.
		return data.getFile_size() > 0 && data.getCompelete_size() >= data.getFile_size()
				&& new File(data.getSave_file_Name()).exists();
	}

	public static void installAPK(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the installer; without it, such a start
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
