/*
 * Picks a title from the "request" path in the intent extras and hands all of the extras on to an
 * info list fragment.
 */
package com.cydero.android.gamemarket.act;

import android.support.v4.app.Fragment;

import com.cydero.android.gamemarket.fragment.InfoFragment;
import com.jalletro.library.R;

public class InfoActivityV2 extends BaseFragmentActivity {

    @Override
    public Fragment initFragment() {
        String request = getIntent().getExtras().getString("request");

        // The extras must hold a non-null "request"; any path other than the two checked here
        // falls back to the activity info title.
        if (request.equals("/apiv2/information_item.php")) {
            pageName = getString(R.string.game_message);
        } else if (request.equals("/apiv2/server_item.php")) {
            pageName = getString(R.string.net_game_server_Infor);
        } else {
            pageName = getString(R.string.net_game_active_Infor);
        }

        return InfoFragment.newInstance(getIntent().getExtras());
    }

}
