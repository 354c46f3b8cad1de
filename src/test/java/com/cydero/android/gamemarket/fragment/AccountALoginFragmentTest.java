/*
 * Logs a market user in, checks that the profile view lists their nickname, gender and email, then
 * confirms the logout dialog. Afterwards Config reports logged out, the login form is back and
 * UserManager holds no live account.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.view.View;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.Steps;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.util.Config;
import com.galmeto.meshow.UserManager;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AccountALoginFragmentTest {

	@Test
	public void profileShowsTheUserAndTheLogoutDialogLogsOutTheMarketAndLiveAccounts() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		Steps.login(account, "13800138000", "abc123");
		View root = account.getWindow().getDecorView();
		Screens.shot(account, "profile");
		// shownTexts lists the visible texts in layout order, so this string fixes both the values
		// and their order.
		assertEquals("[账户中心, 昵称, 张伟, 性别, 男, 邮箱, zhangwei@example.com, 编辑资料, 修改密码, 注销]",
				AppStart.shownTexts(root, new ArrayList<String>()).toString());
		account.findViewById(R.id.btn_logout).performClick();
		// Logout asks for confirmation, and the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.await(300, () -> false);
		assertFalse(new Config(account).isLogin());
		assertNotNull(account.findViewById(R.id.btn_login));
		// Logging out of the market also clears UserManager's live account.
		assertNull(UserManager.getInstance().getAccount());
	}
}
