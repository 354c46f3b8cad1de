/*
 * Static helpers used across the app: shared thread pools, toasts and error logging, starting
 * activities and services with optional extras, dp-to-pixel conversion, screen size, storage and
 * network checks, the device id, and the intents that share text, uninstall a package or install
 * an APK.
 */
package com.cydero.android.gamemarket.util;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class ApplicationUtil {

	/**
	 * Shared pools: the cached pool adds threads as tasks arrive, while downloads never run more
	 * than two at a time.
	 */
	public static ExecutorService executorService = Executors.newCachedThreadPool();
	public static Executor downloadExecutor = Executors.newFixedThreadPool(2);

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void LogException(String msg) {
		// String.valueOf turns a null message into the text "null", so callers can pass
		// e.getMessage() unchecked.
		Log.e("95you", String.valueOf(msg));
	}

	/**
	 * A null bundle starts the activity with no extras. Unlike installOrUpdateApk, this adds no
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void jumpToActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startService(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startService(intent);
	}

	public static int dip2px(float dp) {
		// Properties.density is used once it is positive; until then the system display density
		// stands in. Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5
		// gives 4.5 + 0.5, which is 5px.
		float density = Properties.density > 0 ? Properties.density : Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A null device id, or a SecurityException when the permission is missing, both end in the
	 * same fixed fallback string.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			LogException(e.getMessage());
		}
		return "000000000000000";
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only an active network that is actually connected counts; having no active network gives
		// false.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	public static void shareText(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static void installOrUpdateApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start the installer from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
