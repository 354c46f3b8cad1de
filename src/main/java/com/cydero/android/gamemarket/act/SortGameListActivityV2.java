/*
 * Shows a ranked game list as a single tab, titled by the category name from the intent. It
 * extends FragmentActivity directly, so it sets up its own layout, content fragment and top bar in
 * init.
 */
package com.cydero.android.gamemarket.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.fragment.GameListFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.cydero.android.gamemarket.module.TopBar;
import com.jalletro.library.R;

public class SortGameListActivityV2 extends FragmentActivity {

    protected String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    protected void init() {
        setContentView(R.layout.activity_fmcontenter);

        // initFragment must run before the TopBar is built, because it is what sets pageName.
        Fragment f = initFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.contenter, f).commit();

        TopBar topBar = new TopBar(this, pageName);
        topBar.init();
    }

    public Fragment initFragment() {
        // The intent must carry extras with "typeName"; listType is read with getStringExtra and
        // is null when absent, and it is passed on as is.
        pageName = getIntent().getExtras().getString("typeName");
        String listType = getIntent().getStringExtra("listType");

        GameListFragment glf = GameListFragment.newInstance("/apiv2/gameRank.php", "GameSort_download", listType);

        return TabHeaderFragment.newInstance(new HeaderBeanV2(pageName, pageName, glf));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
