/*
 * Shows the about page with the installed version name, and closes when its OK button is pressed.
 */
package com.cydero.android.gamemarket;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydero.android.gamemarket.module.TopBar;
import com.jalletro.library.R;

/**
 * 关于: the app's name and version; OK closes it.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Set during onCreate, which runs before onResume, where the base class passes this name
		// to the analytics page counter.
		pageName = "关于";
		new TopBar(this, getString(R.string.about)).init();

		try {
			// Reads the versionName of this app's own package. If the lookup throws, the version
			// text stays as the layout defines it.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_version_code)).setText("版本：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.btn_about_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
