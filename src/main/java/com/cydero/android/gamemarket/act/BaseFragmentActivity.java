/*
 * Base for screens made of one fragment under a top bar. init() sets the shared container layout,
 * places the fragment from initFragment() in it, and adds a TopBar titled with pageName. Page
 * start and end are reported to umeng on resume and pause.
 */
package com.cydero.android.gamemarket.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cydero.android.gamemarket.abstracts.IFragmentCreate;
import com.cydero.android.gamemarket.module.TopBar;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements IFragmentCreate {

    protected String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must set pageName before calling super.onCreate, because init() reads it here
        // for the top bar title.
        init();
    }

    protected void init() {
        setContentView(R.layout.activity_fmcontenter);

        Fragment f = initFragment();
        // replace removes any fragment already in the container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenter, f).commit();

        TopBar topBar = new TopBar(this, pageName);
        topBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
