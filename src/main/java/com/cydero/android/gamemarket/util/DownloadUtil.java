/*
 * Wraps a DownloadBean in a broadcast Intent with Constants.ACTION under the extra "bean". Any
 * receiver registered for that action can read the bean back. For putExtra to accept it,
 * DownloadBean must be Parcelable or Serializable.
 */
package com.cydero.android.gamemarket.util;

import android.content.Context;
import android.content.Intent;

import com.cydero.android.gamemarket.bean.DownloadBean;

public class DownloadUtil {

	/**
	 * 发送下载的广播到管理器
	 * 
	 * @param context
	 * @param downloadBean
	 */
	public static void sendDownloadBroadcast(Context context,
			DownloadBean downloadBean) {
		Intent intentToManager = new Intent();
		intentToManager.setAction(Constants.ACTION);
		intentToManager.putExtra("bean", downloadBean);
		context.sendBroadcast(intentToManager);
	}

}
