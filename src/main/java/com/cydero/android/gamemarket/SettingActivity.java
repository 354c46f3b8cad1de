/*
 * Settings screen built from the setting XML. Its cleanCache entry asks for confirmation in a
 * dialog, then deletes the files in the icon cache and APK directories on a worker thread. The
 * worker reports completion through the main-thread handler, which closes the progress dialog,
 * shows a toast and empties the download table. onResume and onPause report the start and end of
 * the page to MobclickAgent under the same page name.
 */
package com.cydero.android.gamemarket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener{
	private PreferenceScreen cleanCache;
	/**
	 * Created on the main thread, so handleMessage runs there; any message, whatever its what
	 * value, means the cleaning has finished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			ApplicationUtil.showToast(SettingActivity.this, R.string.message_cleaned, Toast.LENGTH_SHORT);
			// The download table is cleared together with the APK files.
			new DBAdapter(SettingActivity.this).execSQL("delete from download");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		cleanCache = (PreferenceScreen)findPreference("cleanCache");
		cleanCache.setOnPreferenceClickListener(this);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		DialogUtil.showDialog(this, R.string.prompt, 
				R.string.prompt_clean_cache, 
				R.string.ok, R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cleanCache();
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Returning true marks the click as handled.
		return true;
	}
	
	private void cleanCache(){
		DialogUtil.showProgressDialog(this, null, getString(R.string.message_clean), false, null);
		new Thread(){
			@Override
			public void run() {
				File file = new File(ImageUtil.ICON_CACHE_PATH);
				// A missing directory is skipped; only its direct children are deleted, and
				// File.delete fails on subdirectories that are not empty.
				if(file.exists() && file.isDirectory()){
					String[] files = file.list();
					for(String filename : files){
						new File(ImageUtil.ICON_CACHE_PATH + "/" + filename).delete();
					}
				}
				file = new File(Constants.APK_PATH);
				if(file.exists() && file.isDirectory()){
					String[] files = file.list();
					for(String filename : files){
						new File(Constants.APK_PATH + "/" + filename).delete();
					}
				}
				// Posts completion to the main thread, where the dialog and toast can be touched.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("设置");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("设置");
	}

}
