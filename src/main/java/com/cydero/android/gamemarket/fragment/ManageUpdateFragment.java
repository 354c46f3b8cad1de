/*
 * Lists the apps in the shared static list AppInfo.apps with an update button each. A click starts
 * a download through DownloadManager. An app is dropped from the list once the system broadcasts
 * that its package was added or installed. The click handler stores the package name in
 * installPackage, and InstallReceiver compares the broadcast's data string against it. The
 * receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.AppInfo;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.ManageListItemViewCache;
import com.jalletro.library.R;

import java.util.ArrayList;

public class ManageUpdateFragment extends BaseFragment {

	private ApplicationsAdapter adapter;

	private ListView listView;
	private TextView tvListEmpty;
	private View loadingView;

	private MarketApplication application;
	private DBAdapter dbAdapter;

	private int curPosition;
	/**
	 * Holds only the most recent click, so a broadcast for a package clicked earlier no longer
	 * matches.
	 */
	private String installPackage;
	private InstallReceiver installReceiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		application = (MarketApplication) context.getApplication();
		dbAdapter = application.getDBAdapter();

		// This runs again each time the view is made again: the previous view's receiver is
		// unregistered first, so one stays for onDestroy to unregister.
		if (installReceiver != null) {
			context.unregisterReceiver(installReceiver);
		}
		installReceiver = new InstallReceiver();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry data of the form package:<name>, so the filter needs this
		// scheme to match them at all.
		filter.addDataScheme("package");
		context.registerReceiver(installReceiver, filter);

		// The adapter holds the same list object as AppInfo.apps, so removals made in
		// InstallReceiver show once setList redraws.
		adapter = new ApplicationsAdapter(AppInfo.apps);
		// listView was found in onCreateView, which the fragment lifecycle runs before this
		// method.
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_list_manage, null);
		initView();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.list);
		tvListEmpty = (TextView) view.findViewById(R.id.tv_manage_list_empty);
		loadingView = view.findViewById(R.id.loading);

		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setEmptyView(tvListEmpty);
	}

	private class ApplicationsAdapter extends BaseAdapter {

		private AppInfo app;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvVersion;
		private Button btn;
		private ArrayList<AppInfo> appList;
		private ManageListItemViewCache viewCache;

		public ApplicationsAdapter(ArrayList<AppInfo> apps) {
			appList = apps;
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		/**
		 * getItem and getItemId return placeholders; the row's AppInfo reaches the click handler
		 * through the button tag instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.item_list_manage, parent, false);
				viewCache = new ManageListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ManageListItemViewCache) convertView.getTag();
			}

			app = appList.get(position);
			// The row index is stored on the item; the click handler records it with the package
			// name, and the install broadcast removes the entry by that name.
			app.position = position;

			ivIcon = viewCache.getIconIV();
			tvName = viewCache.getNameTV();
			tvVersion = viewCache.getVersionTV();
			btn = viewCache.getButton();
			btn.setTag(app);
			btn.setText(R.string.update);

			// The parent view is passed as the list view, with ic_empty as the default image.
			ImageUtil.setImageViewBitmap(context, parent, ivIcon, app.gameIcon, R.drawable.ic_empty, isShowIcon, isSaveIcon);
			tvName.setText(app.title);
			tvVersion.setText("\u65b0\u7248\u672c\uff1a"+app.version);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppInfo app = (AppInfo) v.getTag();
					ManageUpdateFragment.this.installPackage = app.packageName;
					curPosition = app.position;
					DownloadManager dlMgr = new DownloadManager(context,
							dbAdapter);
					// Each click makes its own DownloadManager over the shared dbAdapter.
					dlMgr.startDownload(app.gameId, app.title.toString(),
							app.packageName, app.gameIcon, app.path);
				}
			});

			return convertView;
		}

		/**
		 * Called with the same AppInfo.apps object; the reassignment matters only for a different
		 * list, while notifyDataSetChanged redraws the rows either way.
		 */
		public void setList(ArrayList<AppInfo> applications) {
			appList = applications;
			notifyDataSetChanged();
		}
	}

	private class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before any click are ignored, and so are broadcasts for other
			// packages.
			if (installPackage != null) {
				if (("package:" + installPackage).equals(intent.getDataString())) {
					// Removes the entry of that package as the list holds it now: the index recorded
					// at click time may point at another entry once the list has changed.
					for (int i = 0; i < AppInfo.apps.size(); i++) {
						if (installPackage.equals(AppInfo.apps.get(i).packageName)) {
							AppInfo.apps.remove(i);
							break;
						}
					}
					adapter.setList(AppInfo.apps);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(installReceiver);
		super.onDestroy();
	}

}
