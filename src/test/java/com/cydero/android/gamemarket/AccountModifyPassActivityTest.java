/*
 * Changes a logged-in phone user's password and checks each refusal in order: empty fields, the
 * local t_pass rule, then the server rejecting a wrong old password, and finally success. The
 * field edt_pw holds the old password and edt_pw_confirm the new one, as the later steps show.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.jalletro.library.R;

@RunWith(RobolectricTestRunner.class)
public class AccountModifyPassActivityTest {

	@Test
	public void aPhoneUserChangesThePasswordOnceTheServerHasCheckedTheOldOne() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		Steps.login(account, "13912345678", "pass_2014");
		account.findViewById(R.id.btn_modify_pw).performClick();
		AccountModifyPassActivity change = Screens.next(account, AccountModifyPassActivity.class);
		Screens.shot(change, "modify-pass");
		Steps.tap(change, R.id.btn_ok, change.getString(R.string.t_pass_empty));
		Steps.type(change, R.id.edt_pw, "pass_2013");
		Steps.type(change, R.id.edt_pw_confirm, "new 2015");
		// The new password "new 2015" is refused locally with the t_pass message; the next step's
		// "new_2015" passes that check.
		Steps.tap(change, R.id.btn_ok, change.getString(R.string.t_pass));
		Steps.type(change, R.id.edt_pw_confirm, "new_2015");
		// Only now does the request reach the server, which rejects pass_2013 as the old password;
		// pass_2014, used at login, then succeeds.
		Steps.tap(change, R.id.btn_ok, "原密码错误");
		Steps.type(change, R.id.edt_pw, "pass_2014");
		Steps.tap(change, R.id.btn_ok, change.getString(R.string.t_modify_success));
		assertTrue(change.isFinishing());
	}
}
