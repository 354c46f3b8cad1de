/*
 * Shows the account screen, swapping its content between a logged-in and a logged-out fragment
 * according to the stored login state. The state is checked again on every resume, and activity
 * results are passed on to the logged-out fragment's shared sign-in handler.
 */
package com.cydero.android.gamemarket.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.fragment.AccountALoginFragment;
import com.cydero.android.gamemarket.fragment.AccountNoLoginFragment;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.Config;
import com.jalletro.library.R;

public class AccountActivityV2 extends BaseFragmentActivity {

    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config and the shared User are set before super.onCreate, so they already hold values
        // during the inherited creation steps.
        config = new Config(this);
        User.user = config.getUser();
        pageName = "账户中心";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_fmcontenter);

        TopBar topBar = new TopBar(this, pageName);
        topBar.init();
    }

    @Override
    public Fragment initFragment() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginStateChanged();
    }

    public void loginStateChanged() {
        // Each call commits a new fragment into the container, so coming back from a login or
        // logout screen shows the matching view.
        if (config.isLogin()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenter, new AccountALoginFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenter, new AccountNoLoginFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request/result pair is not an SSO authorization result
        if (requestCode == 291 && resultCode == 1193046)
            return;

        if (AccountNoLoginFragment.ssoHandler != null)
            AccountNoLoginFragment.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
