/*
 * Download-management screen with three tabs (installed apps, updates and download tasks), each
 * backed by its own fragment given to setHeader; onResume switches to a tab chosen by the activity
 * intent's "flag" extra.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.Bundle;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.jalletro.library.R;

public class ManageFragment extends TabHeaderFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BaseFragment installedFragment = new ManageInstalledFragment();
		BaseFragment updateFragment = new ManageUpdateFragment();
		BaseFragment taskFragment = new ManageTaskFragment();

		// Header order sets the tab indexes used in onResume: 0 installed, 1 update, 2 task.
		setHeader(new HeaderBeanV2(getString(R.string.manage_installed), "下载管理-已装列表", installedFragment), new HeaderBeanV2(getString(R.string.manage_update), "下载管理-升级列表", updateFragment), new HeaderBeanV2(
				getString(R.string.manange_task), "下载管理-下载列表", taskFragment));

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Bundle bundle = context.getIntent().getExtras();
		if (bundle != null) {
			// "update" opens tab 1 and any other flag opens tab 2; without extras the current tab
			// is kept.
			if (bundle.getString("flag").equals("update")) {
				viewPager.setCurrentItem(1);
				setTab(1);
			} else {
				viewPager.setCurrentItem(2);
				setTab(2);
			}
		}
		super.onResume();
	}
}
