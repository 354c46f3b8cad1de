/*
 * Walks the forgotten-password flow against StubServers. It checks the phone-field refusal, the
 * SMS code request, a wrong code and a freshly requested right code. It then sets a new password,
 * first with a mismatched confirmation and then a matching one, and ends with a login that only
 * succeeds if the server kept the new password.
 */
package com.cydero.android.gamemarket;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.jalletro.library.R;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckActivityTest {

	@Test
	public void findPasswordChecksTheSmsCodeSetsANewPasswordAndLoginTakesIt() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		account.findViewById(R.id.btn_findpw).performClick();
		AccountCheckActivity check = Screens.next(account, AccountCheckActivity.class);
		Screens.shot(check, "check");
		Steps.tap(check, R.id.btn_get_checknum, "请输入手机号");
		Steps.type(check, R.id.edt_phone, "13700001111");
		Steps.tap(check, R.id.btn_get_checknum, "验证码已发送，请注意查收");
		String code = StubServers.smsCode("13700001111");
		// Picks a code that surely differs from the one sent: if the server sent 000000 the test
		// types 000001, otherwise it types 000000.
		Steps.type(check, R.id.edt_checknum, code.equals("000000") ? "000001" : "000000");
		Steps.tap(check, R.id.btn_next, "验证码错误");
		// A new code is requested before the correct entry, so the code read on the next line is
		// the latest one the server sent for this phone.
		Steps.tap(check, R.id.btn_get_checknum, "验证码已发送，请注意查收");
		Steps.type(check, R.id.edt_checknum, StubServers.smsCode("13700001111"));
		check.findViewById(R.id.btn_next).performClick();
		// The check screen finishes as it hands over to the set-password screen, so the test waits
		// for that before taking the next started activity.
		com.jalletro.mm.AppStart.await(5000, () -> check.isFinishing());
		AccountSetPassActivity set = Screens.next(check, AccountSetPassActivity.class);
		Screens.shot(set, "setpass");
		Steps.type(set, R.id.edt_pw, "found_pw2");
		Steps.type(set, R.id.edt_pw_confirm, "found_pw3");
		Steps.tap(set, R.id.btn_ok, "两次密码不一致");
		Steps.type(set, R.id.edt_pw_confirm, "found_pw2");
		Steps.tap(set, R.id.btn_ok, "保存成功");
		assertTrue(set.isFinishing());
		Steps.login(account, "13700001111", "found_pw2");
	}
}
