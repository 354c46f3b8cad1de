/*
 * Shows registration as two tabs, one-click and by phone, under the register title; each tab's
 * page name is that title plus a suffix.
 */
package com.cydero.android.gamemarket.act;

import android.support.v4.app.Fragment;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.fragment.RegFromPhoneFragment;
import com.cydero.android.gamemarket.fragment.RegNormalFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivityV2 extends BaseFragmentActivity {

    @Override
    public Fragment initFragment() {
        pageName = getString(R.string.register);

        RegNormalFragment normalFragment = new RegNormalFragment();
        RegFromPhoneFragment phoneFragment = new RegFromPhoneFragment();

        Fragment f = TabHeaderFragment.newInstance(new HeaderBeanV2("一键注册", pageName + "-一键注册", normalFragment),
                new HeaderBeanV2("手机注册", pageName + "-手机注册", phoneFragment));

        // The analytics event is logged each time initFragment builds the tabs.
        MobclickAgent.onEvent(this, "in_register");
        return f;
    }

}
