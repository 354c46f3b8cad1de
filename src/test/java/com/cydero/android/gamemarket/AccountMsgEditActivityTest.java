/*
 * Edits the logged-in user's profile. An emptied nickname and a malformed email each raise their
 * own toast, and a valid nickname, email and gender then save. The account screen, told the login
 * state changed, lists exactly the new values.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AccountMsgEditActivityTest {

	@Test
	public void editChecksTheFieldsAndSavesTheProfileThatTheAccountScreenThenShows() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		Steps.login(account, "xiaomei01", "meimei66");
		account.findViewById(R.id.btn_edit).performClick();
		AccountMsgEditActivity edit = Screens.next(account, AccountMsgEditActivity.class);
		Screens.shot(edit, "edit");
		edit.findViewById(R.id.ibtn_clean_nickname).performClick();
		Steps.tap(edit, R.id.btn_ok, "请输入昵称");
		Steps.type(edit, R.id.edt_nickname, "小美美");
		Steps.type(edit, R.id.edt_email, "mei@mail");
		Steps.tap(edit, R.id.btn_ok, "请输入正确的邮箱");
		Steps.type(edit, R.id.edt_email, "mei@mail.example");
		edit.findViewById(R.id.btn_male).performClick();
		Steps.tap(edit, R.id.btn_ok, "保存成功");
		assertTrue(edit.isFinishing());
		// Asks the account screen to rebuild from the saved login state before its texts are read.
		account.loginStateChanged();
		// A condition that is never true makes await idle for the full 300 ms, letting the rebuild
		// settle.
		AppStart.await(300, () -> false);
		// shownTexts gathers the visible texts of the window into the list, so the order of the
		// expected string follows the layout.
		assertEquals("[账户中心, 昵称, 小美美, 性别, 男, 邮箱, mei@mail.example, 编辑资料, 修改密码, 注销]",
				AppStart.shownTexts(account.getWindow().getDecorView(), new ArrayList<String>()).toString());
	}
}
