/*
 * Hosts the app's five-page main screen: a ViewPager of fragments kept in step with a bottom
 * RadioGroup, with an analytics page event sent on each switch. onCreate builds the fragments and
 * views, then hands three jobs to the shared executor: loading saved download states into
 * DownloadManager.saTasks, asking the server whether this app has a newer build, and sending the
 * list of installed user packages to learn which games can be upgraded. The version check stores
 * the returned URL in downloadUrl and posts to the main-thread handler, which downloads at once on
 * Wi-Fi or asks first. Indices of pageNames, fragments and the five tabs must line up, so all
 * three change together.
 */
package com.jalletro.mm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.bean.AppInfo;
import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.fragment.BaseFragment;
import com.cydero.android.gamemarket.fragment.GameAlbumFragment;
import com.cydero.android.gamemarket.fragment.GameListFragment;
import com.cydero.android.gamemarket.fragment.GameSortFragment;
import com.cydero.android.gamemarket.fragment.GameTypeFragment;
import com.cydero.android.gamemarket.fragment.HomeMainFragment;
import com.cydero.android.gamemarket.fragment.MessageListFragment;
import com.cydero.android.gamemarket.fragment.NetGameNewServerListFragment;
import com.cydero.android.gamemarket.fragment.NetGameNewsListFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.server.DownloadService;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.Properties;
import com.jalletro.library.R;
import com.jalletro.mm.cj.KKLiveFragment;
import com.jalletro.mm.util.KKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Message code sent by the version-check worker thread; the handler ignores any other value.
	 */
	private static int SHOW_UPDATE_DLG = 1;
	protected MarketApplication application;
	protected DBAdapter dbAdapter;
	private ViewPager viewPager;
	private RadioGroup rgTab;
	/**
	 * Written by the version-check thread just before it posts SHOW_UPDATE_DLG, so update() only
	 * runs after the server has supplied a URL.
	 */
	private String downloadUrl;
	/**
	 * Time of the last Back press that showed the exit toast; 0 means there has been none yet.
	 */
	private long exitTime = 0;

	/**
	 * Index of the visible page; with prePage it picks the names from pageNames for each analytics
	 * end/start pair.
	 */
	private int curPage = 0;
	private int prePage = 0;
	/**
	 * Analytics page names, one per entry of fragments and per tab, in the same order.
	 */
	private String[] pageNames = { "推荐", "游戏", "美女秀", "网游", "资讯" };
	private Fragment[] fragments;

	/**
	 * Created with the activity on the main thread, so the toast, dialog and download started here
	 * run on the UI thread even though the message comes from a worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_UPDATE_DLG) {
				// On Wi-Fi the update starts without asking; on any other connection the user must
				// confirm it in a dialog.
				if (ApplicationUtil.isWifiConnection(MainActivity.this)) {
					ApplicationUtil.showToast(MainActivity.this,
							R.string.auto_update, Toast.LENGTH_SHORT);
					update();
				} else
					showUpdateDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_v2);

		application = (MarketApplication) getApplication();
		dbAdapter = application.getDBAdapter();

		// Must come before initView, because the pager adapter reads the fragments array.
		initFragments();
		initView();

		Config config = new Config(this);
		// KKUtil is registered as the login handler before a saved user is logged in again.
		CooLoginUtil.setCooLogin(new KKUtil());
		if (config.isLogin())
			CooLoginUtil.login(this, config.getUser());

		config.isFirstStart(false);
		// The three background checks run on the shared executor and do not wait for each other.
		checkTask();
		checkVisionUpdate();
		checkGameRefresh();
	}

	private void initFragments() {
		BaseFragment gameLeftContent = new GameTypeFragment();
		BaseFragment gameMidContent = new GameSortFragment();
		BaseFragment gameRightContent = new GameAlbumFragment();
		// The game page shows three sub-tabs; each HeaderBeanV2 pairs a tab title, an analytics
		// label and its content fragment.
		HeaderBeanV2[] gameItems = new HeaderBeanV2[] {
				new HeaderBeanV2(getString(R.string.type), "游戏-分类列表",
						gameLeftContent),
				new HeaderBeanV2(getString(R.string.sort), "游戏-排行列表",
						gameMidContent),
				new HeaderBeanV2(getString(R.string.album), "游戏-专辑列表",
						gameRightContent) };

		BaseFragment netGameLeftContent = new NetGameNewsListFragment();
		BaseFragment netGameMidContent = new NetGameNewServerListFragment();
		GameListFragment netGameRightContent = GameListFragment.newInstance(
				"/apiv2/online_game.php", "NetGame_NetGameList_download");
		HeaderBeanV2[] netGameItems = new HeaderBeanV2[] {
				new HeaderBeanV2(getString(R.string.net_game_active), "网游-活动列表",
						netGameLeftContent),
				new HeaderBeanV2(getString(R.string.net_game_new_server),
						"网游-开服表", netGameMidContent),
				new HeaderBeanV2(getString(R.string.net_game), "网游-网游列表",
						netGameRightContent) };

		// The order here fixes the page indices 0 to 4 used by the tabs, setCurPage and pageNames.
		fragments = new Fragment[] { new HomeMainFragment(),
				TabHeaderFragment.newInstance(gameItems),
				new KKLiveFragment(),
				TabHeaderFragment.newInstance(netGameItems),
				new MessageListFragment() };
	}

	private void checkTask() {
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Copies each saved row's gameId and status into the static map, so download state
				// is known before any list is shown.
				String query = "select gameId,status from download";
				Cursor c = dbAdapter.rawQuery(query, null);
				while (c.moveToNext())
					DownloadManager.saTasks.put(c.getInt(0), c.getInt(1));
				c.close();
			}
		});
	}

	private void checkGameRefresh() {
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				loadApplications();
			}
		});
	}

	protected void showUpdateDialog() {
		DialogUtil.showDialog(this, com.cydero.android.gamemarket.R.string.prompt,
				R.string.prompt_update,
				com.cydero.android.gamemarket.R.string.yes,
				com.cydero.android.gamemarket.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						update();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void update() {
		try {
			DownloadManager dlMgr = new DownloadManager(this,
					((MarketApplication) getApplication()).getDBAdapter());
			// Downloads this app's own package from downloadUrl through the same DownloadManager
			// used for games, with game id 0; failures are only logged.
			dlMgr.startDownload(0, "95you", "com.cydero.android.gamemarket",
					null, downloadUrl);
		} catch (Exception e) {
			ApplicationUtil.LogException("MainActivityUpdateDlgException: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	private void checkVisionUpdate() {
		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Sends package name, version name and version code; a "result" of 1 means a
					// newer build exists and "data" holds its URL, while any other result, network
					// error or bad JSON only logs.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil.addBasicNameValuePair(params, "packageName",
							getPackageName());
					HttpUtil.addBasicNameValuePair(params, "versionName",
							getVersionName());
					HttpUtil.addBasicNameValuePair(params, "versionCode", ""
							+ getVersionCode());
					HttpUtil.addBasicNameValuePair(params, "hasPlugin", "1");

					String jsonString = HttpUtil.invokeServerByGet(params,
							"/api/update.php");
					JSONObject jsonObj = new JSONObject(jsonString);

					if (jsonObj.getInt("result") == 1) {
						downloadUrl = jsonObj.getString("data");
						handler.sendEmptyMessage(SHOW_UPDATE_DLG);
					}
				} catch (Exception e) {
					ApplicationUtil
							.LogException("MainActivityCheckVisionUpdateException: "
									+ e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	protected String getVersionName() throws PackageManager.NameNotFoundException {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}

	protected int getVersionCode() throws PackageManager.NameNotFoundException {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	}

	private void loadApplications() {
		try {
			PackageManager manager = getPackageManager();
			// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their
			// data.
			final List<PackageInfo> applist = manager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (applist != null) {
				int count = applist.size();

				// AppInfo.apps is a shared static list, created when first needed and cleared so
				// each run replaces the previous results instead of appending.
				if (AppInfo.apps == null)
					AppInfo.apps = new ArrayList<AppInfo>();

				AppInfo.apps.clear();
				JSONArray array = new JSONArray();

				for (int i = 0; i < count; i += 1) {
					PackageInfo info = applist.get(i);

					// Only non-system packages other than this app are reported, each as an object
					// with "package" and "version".
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
							&& !info.applicationInfo.packageName.equalsIgnoreCase(getPackageName())) {
						JSONObject object = new JSONObject();
						object.put("package", info.packageName);
						object.put("version", info.versionName);
						array.put(object);
					}
				}

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpUtil.addBasicNameValuePair(params, "imei",
						Properties.IMEI);
				HttpUtil.addBasicNameValuePair(params, "appinfo",
						array.toString());

				String resultData = HttpUtil.invokeServerByPost(params,
						"/api/gameUpdate.php");
				// The reply's "data" array lists games with a newer build; each becomes an AppInfo
				// whose file is saved under APK_PATH, e.g. title "A/B" gives APK_PATH +
				// "/A_B.apk".
				JSONObject entries = new JSONObject(resultData);
				JSONArray dataArray = entries.getJSONArray("data");
				int arrayLength = dataArray.length();

				for (int i = 0; i < arrayLength; i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					AppInfo app = new AppInfo();

					app.gameIcon = jsonObject.getString("icon");
					app.version = jsonObject.getString("version");
					app.title = jsonObject.getString("name");
					app.packageName = jsonObject.getString("package");
					app.path = jsonObject.getString("download");
					app.gameId = jsonObject.getInt("id");
					app.size = jsonObject.getString("size");
					app.fileName = Constants.APK_PATH + "/" + toFileName(app.title.toString()) + ".apk";

					AppInfo.apps.add(app);
				}

				// A notification is shown only when at least one upgrade was found; the same id
				// serves as notification id and PendingIntent request code, so a later run
				// replaces the earlier notice.
				if (AppInfo.apps.size() > 0) {
					int id = 19088743;
					NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					Notification notification = new Notification();
					notification.when = System.currentTimeMillis();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.icon = com.cydero.android.gamemarket.R.drawable.ic_app;
					notification.tickerText = "有游戏可升级";
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					
					Intent it = new Intent();
					it.setClass(getApplicationContext(), ManageActivityV2.class);
					// The "update" flag tells ManageActivityV2 which view to open when the notice
					// is tapped.
					it.putExtra("flag", "update");
					PendingIntent pendingIntent = PendingIntent.getActivity(this, id, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(this, "升级提示", "有 " + AppInfo.apps.size() + " 款游戏可升级，点击查看", pendingIntent);
					notifyMgr.notify(id, notification);
				}
			}
		} catch (Exception e) {
			ApplicationUtil.LogException("MainActivityAppUpdateException: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces both slash kinds so a game title cannot add directory levels to the APK path.
	 */
	private static String toFileName(String title) {
		return title.replace('/', '_').replace('\\', '_');
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(com.cydero.android.gamemarket.R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			// Left empty so pages are never detached when scrolled off screen; every fragment
			// stays attached once created.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

			}
		});

		rgTab = (RadioGroup) findViewById(R.id.rg_tab);
		// A tab click moves the pager and onPageSelected checks the matching button, so each side
		// drives the other; the cycle stops because checking an already checked button raises no
		// new event.
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tab0) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.tab1) {
					viewPager.setCurrentItem(1);
				} else if (checkedId == R.id.tab2) {
					viewPager.setCurrentItem(2);
				} else if (checkedId == R.id.tab3) {
					viewPager.setCurrentItem(3);
				} else if (checkedId == R.id.tab4) {
					viewPager.setCurrentItem(4);
				}
			}
		});

		// With the tab bar hidden the app always opens on page 2 and the bar's padding is removed.
		if (!Properties.isShowMainTab) {
			Properties.firstPage = 2;
			rgTab.setVisibility(View.GONE);
			viewPager.setPadding(0, 0, 0, 0);
		}

		// Checking a tab goes through the listener above, which moves the pager; a value outside 0
		// to 4 checks nothing.
		setCurPage(Properties.firstPage);
	}

	private void setCurPage(int page) {
		switch (page) {
		case 0:
			rgTab.check(R.id.tab0);
			break;
		case 1:
			rgTab.check(R.id.tab1);
			break;
		case 2:
			rgTab.check(R.id.tab2);
			break;
		case 3:
			rgTab.check(R.id.tab3);
			break;
		case 4:
			rgTab.check(R.id.tab4);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		((RadioButton) rgTab.getChildAt(index)).setChecked(true);
		prePage = curPage;
		curPage = index;

		// Closes the analytics session of the page left and opens one for the page shown.
		MobclickAgent.onPageEnd(pageNames[prePage]);
		MobclickAgent.onPageStart(pageNames[curPage]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the analytics session for the current page that onPause closed.
		MobclickAgent.onPageStart(pageNames[curPage]);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageNames[curPage]);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two Back presses within 2000 ms leave; since exitTime starts at 0, the first press
			// always shows the toast, e.g. presses at 5000 and 6500 ms exit, at 5000 and 7500 ms
			// only toast twice.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ApplicationUtil.showToast(this, R.string.message_exit,
						Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the download service and then kills the whole process, ending executor tasks and
		// static state such as saTasks and AppInfo.apps with it.
		Intent i = new Intent(this, DownloadService.class);
		stopService(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
