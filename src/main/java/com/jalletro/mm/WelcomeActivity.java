/*
 * Splash screen that records device properties, plays a frame animation and makes the download and
 * icon folders, then moves on to the guide or main screen. startMain runs on a worker:
 * noTabVersion decides, from stored settings or the server, whether the main tab bar is shown and
 * stores the answer in Properties and Config, then after a 1.5 s pause posts to the handler. The
 * handler picks the next screen from the stored version code and finishes this activity. The
 * Properties values filled here are read later by MainActivity.
 */
package com.jalletro.mm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydero.android.gamemarket.BaseActivity;
import com.cydero.android.gamemarket.channel.ExtenalPaser;
import com.cydero.android.gamemarket.server.BootService;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.util.Properties;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	private ImageView animIv;
	private AnimationDrawable anim;
	private Config config;

	/**
	 * what 0 means the background step finished and any other value means it threw; either way
	 * this activity finishes after starting the next screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int versionCode = getVersionCode();
				// noTabVersion saves Integer.MAX_VALUE as the version code before message 0 is
				// sent, so this compares the installed code against that stored value.
				if (config.getVersionCode() < versionCode) {
					config.putVersionCode(versionCode);
					ApplicationUtil.jumpToActivity(WelcomeActivity.this,
							GuiderActivity.class, null);
				} else
					ApplicationUtil.jumpToActivity(WelcomeActivity.this,
							MainActivity.class, null);
			} else {
				ApplicationUtil.jumpToActivity(WelcomeActivity.this,
						MainActivity.class, null);
			}
			
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		MobclickAgent.onError(this);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_welcome);
		pageName = "欢迎界面";

		config = new Config(this);
		initProperties();

		try {
			animIv = (ImageView) findViewById(R.id.iv_anim);
			anim = (AnimationDrawable) animIv.getBackground();

			// Started 50 ms later through the handler rather than directly in onCreate, before the
			// view is attached to the window.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					anim.start();
				}
			}, 50);
						
			// Folders are made only when an SD card is present; any error here shows a toast but
			// startup still goes on to startMain.
			if (ApplicationUtil.hasSDCard()) {
				File apkDir = new File(Constants.APK_PATH);
				
				if (!apkDir.exists())
					apkDir.mkdirs();

				File iconDir = new File(ImageUtil.ICON_CACHE_PATH);
				if (!iconDir.exists())
					iconDir.mkdirs();
			}
		} catch (Exception e) {
			ApplicationUtil.LogException("WelcomeActivityException: "
					+ e.getMessage());
			ApplicationUtil.showToast(this, e.getMessage(), Toast.LENGTH_LONG);
		}
		
		startMain();
	}

	protected int getVersionCode() {
		int versionCode = 0;

		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	private void startMain() {
		// The launcher shortcut is made only on first start; MainActivity clears the same flag
		// again.
		if (config.isFirstStart()) {
			createShortCut(com.cydero.android.gamemarket.R.drawable.ic_app, R.string.app_name);
			config.isFirstStart(false);
		}
		
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {		
					noTabVersion();
					
					// Keeps the splash up for 1.5 s after the server call returns.
					SystemClock.sleep(1500);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					// Any failure still leads to MainActivity, so the splash cannot stay open.
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		});

		ApplicationUtil.startService(this, BootService.class, null);
	}

	public void createShortCut(int iconResId, int appnameResId) {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second shortcut with the same name.
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(appnameResId));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), iconResId);
		ComponentName comp = new ComponentName(
				"com.cydero.android.gamemarket", "com.jalletro.mm.WelcomeActivity");
		Intent intent2 = new Intent(Intent.ACTION_MAIN).setComponent(comp);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		sendBroadcast(shortcutintent);
	}

	/**
	 * Any returning activity result runs the whole startup sequence again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		startMain();
	}

	/**
	 * Must run before startMain, since MainActivity later sends Properties.IMEI to the server.
	 */
	private void initProperties() {
		Properties.CPU_CORES = getCPUCores();
		Properties.IMEI = ApplicationUtil.getImei(this);
		Properties.density = getDensity(this);
		Properties.SDK_VERSION = getSDKVersion();
	}

	public void noTabVersion() {
		HttpUtil.SERVER_URL = "client.market.example";
		// These defaults (page 2, tab bar hidden) stay in force if the server request fails.
		config.putVersionCode(Integer.MAX_VALUE);
		Properties.firstPage = 2;
		Properties.isShowMainTab = false;

		// Once a show-tab answer has been stored as true, no request is made again.
		if (config.isShowTab()) {
			Properties.isShowMainTab = true;
		} else {
			try {
				// First launch time in seconds, saved once and then sent unchanged with the
				// channel on every request.
				long time = config.getFirstTime();
				if (time == 0) {
					time = System.currentTimeMillis() / 1000; // 秒
					config.putFirstTime(time);
				}

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpUtil.addBasicNameValuePair(params, "time", time + "");
				HttpUtil.addBasicNameValuePair(params, "channel",
						ExtenalPaser.getChannel(this));
				String result = HttpUtil.invokeServerByGet(params,
						"/apiv3/display.php");
				JSONObject jsonObject = new JSONObject(result);

				// A missing "is_show_tab" key throws and leaves the tab bar hidden.
				Properties.isShowMainTab = jsonObject.getBoolean("is_show_tab");
				config.isShowTab(Properties.isShowMainTab);
				Log.i("tag", "Properties.isShowMainTab: "
						+ Properties.isShowMainTab);
			} catch (Exception e) {
				ApplicationUtil
						.LogException("WelcomeActGetFirstPageException: "
								+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private int getCPUCores() {
		try {
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Counts entries named "cpu" plus one digit, so "cpu10" is not counted; if
					// listing fails the method returns 1.
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips the superclass, so Back and other keys get no default handling while the splash is
		// shown.
		return false; 
	}
}
