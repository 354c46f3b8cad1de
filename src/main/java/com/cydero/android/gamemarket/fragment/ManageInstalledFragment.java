/*
 * Lists the installed non-system apps other than this one, and each row has a button that starts
 * an uninstall. onActivityCreated registers UninstallReceiver for package-removed broadcasts and
 * starts MAsynTask. The task builds the applications list off the UI thread, binds it to a new
 * ApplicationsAdapter and swaps the loading view for the list. A row's button records
 * uninstallPackage and positon before asking the system to uninstall. When the removal broadcast
 * for that package arrives, the receiver deletes the matching entry and refreshes the adapter. The
 * list, the adapter and uninstallPackage are shared by the task, the click listener and the
 * receiver.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.AppInfo;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.viewcache.ManageListItemViewCache;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

public class ManageInstalledFragment extends BaseFragment {

	/**
	 * Package chosen by the last button click. The receiver reacts only to the removal of this
	 * package and ignores other removals.
	 */
	private String uninstallPackage;
	private int positon;
	private ListView listView;
	private ApplicationsAdapter adapter;
	/**
	 * 广播，得到该应用是否被卸载 
	 */
	private UninstallReceiver uninstallReceiver;
	/**
	 * Reused across loads: loadApplications clears and refills this same list object.
	 */
	private ArrayList<AppInfo> applications;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs again each time the view is made again: the previous view's receiver is
		// unregistered first, so one stays for onDestroy to unregister.
		if (uninstallReceiver != null) {
			context.unregisterReceiver(uninstallReceiver);
		}
		uninstallReceiver = new UninstallReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(uninstallReceiver, filter);

		new MAsynTask().execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_list_manage, null);
		initView();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.list);
		loadingView = view.findViewById(R.id.loading);
		// The list stays hidden and the loading view shown until MAsynTask finishes.
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 读取已安装的非系统应用（不含本应用）
	 */
	private void loadApplications() {
		PackageManager manager = context.getPackageManager();
		// Without flags only packages installed now are returned, not removed ones whose data was kept.
		List<PackageInfo> apps = manager.getInstalledPackages(0);
		if (apps != null) {
			int count = apps.size();
			if (applications == null) {
				applications = new ArrayList<AppInfo>();
			}
			applications.clear();
			for (int i = 0; i < count; i++) {
				PackageInfo info = apps.get(i);
				// Keeps a package only when its FLAG_SYSTEM bit is clear and its name differs,
				// ignoring case, from this app's own package.
				if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && !info.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
					AppInfo application = new AppInfo();
					// Loading labels and icons reads from each package, which is why the scan runs
					// in the background task.
					application.title = info.applicationInfo.loadLabel(manager);
					application.icon = info.applicationInfo.loadIcon(manager);
					application.version = "版本：" + info.versionName;
					application.packageName = info.packageName;
					applications.add(application);
				}
			}
		}
	}

	private class ApplicationsAdapter extends BaseAdapter {
		/**
		 * The same object as applications, so entries the receiver removes show up in getCount
		 * after notifyDataSetChanged.
		 */
		private ArrayList<AppInfo> appList;
		/**
		 * These fields are overwritten on every getView call and hold only the row being bound.
		 */
		private AppInfo app;
		private ManageListItemViewCache viewCache;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvVersion;
		private Button btn;

		public ApplicationsAdapter(ArrayList<AppInfo> apps) {
			appList = apps;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row stores its view cache as its tag, and a recycled row reads the cache back
			// instead of searching its views again.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.item_list_manage, parent, false);
				viewCache = new ManageListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ManageListItemViewCache) convertView.getTag();
			}

			app = appList.get(position);
			// The row index is stored on the item; the click records it with the package name,
			// and the uninstall broadcast removes the row by that name.
			app.position = position;
			ivIcon = viewCache.getIconIV();
			tvName = viewCache.getNameTV();
			tvVersion = viewCache.getVersionTV();
			btn = viewCache.getButton();
			// The tag carries the row's AppInfo to the click listener, and a recycled button is
			// retagged with its new row's app.
			btn.setTag(app);

			ivIcon.setImageDrawable(app.icon);
			tvName.setText(app.title);
			tvVersion.setText(app.version);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppInfo appInfo = (AppInfo) v.getTag();
					uninstallPackage = appInfo.packageName;
					positon = appInfo.position;
					// The list changes only when the removal broadcast arrives, not here.
					ApplicationUtil.uninstallApp(context, uninstallPackage);
				}
			});
			return convertView;
		}

		public void setList(ArrayList<AppInfo> list) {
			appList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * 检测有哪个app被卸载，卸载后及时更新列表
	 */
	private class UninstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The removal broadcast's data string has the form "package:<name>", so for
			// uninstallPackage "com.example.game" it must equal "package:com.example.game".
			if (uninstallPackage != null && ("package:" + uninstallPackage).equals(intent.getDataString())) {
				// The row is found by package name: the index recorded at click time may point at
				// another row once the list has changed or the package was removed before.
				for (int i = 0; i < applications.size(); i++) {
					if (uninstallPackage.equals(applications.get(i).packageName)) {
						applications.remove(i);
						// Only the first match is removed; names come from the installed-package
						// list, so each appears once.
						break;
					}
				}
				// Passing the same list still calls notifyDataSetChanged, which redraws the rows.
				adapter.setList(applications);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the one receiver left registered by onActivityCreated.
		context.unregisterReceiver(uninstallReceiver);
		super.onDestroy();
	}

	class MAsynTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Any exception while scanning packages yields 0, which shows an error toast and
			// leaves the list hidden.
			boolean isLoadSuccess = false;
			try {
				loadApplications();
				isLoadSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isLoadSuccess ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				// A new adapter is made for each load, and the receiver refreshes whichever
				// adapter was set last.
				adapter = new ApplicationsAdapter(applications);
				listView.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				ApplicationUtil.showToast(context, R.string.prompt_loadapplication_err, Toast.LENGTH_SHORT);
				loadingView.setVisibility(View.GONE);
			}
		}

	}
}
