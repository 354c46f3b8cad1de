/*
 * Hosts the management fragment under a fixed title.
 */
package com.cydero.android.gamemarket.act;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cydero.android.gamemarket.fragment.ManageFragment;
import com.jalletro.library.R;

public class ManageActivityV2 extends BaseFragmentActivity {

    @Override
    public Fragment initFragment() {
        pageName = getString(R.string.manage);

        return new ManageFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so getIntent returns it when this activity is launched again.
        setIntent(intent);
        super.onNewIntent(intent);
    }
}
