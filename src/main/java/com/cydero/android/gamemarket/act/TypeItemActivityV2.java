/*
 * Shows the games of one category in two tabs, newest and hottest, titled by the category name
 * from the intent.
 */
package com.cydero.android.gamemarket.act;

import android.support.v4.app.Fragment;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.fragment.GameListFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.jalletro.library.R;

public class TypeItemActivityV2 extends BaseFragmentActivity {

    @Override
    public Fragment initFragment() {
        pageName = getIntent().getExtras().getString("typeName");
        String listType = getIntent().getStringExtra("listType");

        // Both lists share the same listType and differ only in their endpoint and analytics event
        // name; each tab's page name is the title plus a suffix.
        GameListFragment mostNewList = GameListFragment.newInstance("/apiv2/new_games.php", "GameMostNew_download", listType);
        GameListFragment mostHotList = GameListFragment.newInstance("/apiv2/hot_games.php", "GameMostHot_download", listType);

        return TabHeaderFragment.newInstance(new HeaderBeanV2(getString(R.string.most_new),
                        pageName + "-最新", mostNewList),

                new HeaderBeanV2(getString(R.string.most_hot),
                        pageName + "-最热", mostHotList)
        );
    }

}
