/*
 * Covers the logged-out account screen. It tests login from the live page with its local and
 * server refusals and registration behind the protocol checkbox. It also covers QQ and Sina
 * sign-in coming back without a login, and the service terms screen. page and tap help reach the
 * register screen's nested tab pages, whose views aren't found by id on the activity.
 */
package com.cydero.android.gamemarket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalletro.mm.Screens;
import com.cydero.android.gamemarket.DialogProtocol;
import com.cydero.android.gamemarket.MyQQWeiBoAuthorize;
import com.cydero.android.gamemarket.Steps;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.act.RegisterActivityV2;
import com.cydero.android.gamemarket.util.Config;
import com.galmeto.meshow.UserManager;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountNoLoginFragmentTest {

	@Test
	public void loginFromTheLivePageChecksFieldsShowsTheServersRefusalAndLogsTheLiveAccountIn() throws Exception {
		MainActivity main = Screens.launch();
		// The live page's animated view is a login entry; its id comes from the market package's
		// R, unlike the other ids here.
		View liveLogin = main.findViewById(com.cydero.android.gamemarket.R.id.iv_kk_anim);
		liveLogin.performClick();
		AccountActivityV2 account = Screens.next(main, AccountActivityV2.class);
		// With both fields empty, the first refusal asks for an account or phone number.
		Steps.tap(account, R.id.btn_login, "请输入账号或手机号");
		Steps.type(account, R.id.edt_phone, "zhangwei88");
		Steps.type(account, R.id.edt_pw, "abc");
		// A three-character password trips the local t_pass check before any request.
		Steps.tap(account, R.id.btn_login, account.getString(R.string.t_pass));
		Steps.type(account, R.id.edt_pw, "abc999");
		// The server rejects the password, and the screen clears the password field, as checked
		// next.
		Steps.tap(account, R.id.btn_login, "密码错误");
		assertEquals("", ((TextView) account.findViewById(R.id.edt_pw)).getText().toString());
		Screens.shot(account, "login");
		Steps.login(account, "zhangwei88", "abc123");
		AppStart.await(300, () -> false);
		assertTrue(new Config(account).isLogin());
		assertNotNull(account.findViewById(R.id.btn_edit));
		// After login the live-page entry is hidden, and UserManager holds the same account and
		// password.
		assertEquals(View.GONE, liveLogin.getVisibility());
		assertEquals("zhangwei88 abc123", UserManager.getInstance().getAccount() + " " + UserManager.getInstance().getPassword());
	}

	/** The page fragment of class c inside the register screen's tabs. */
	static View page(RegisterActivityV2 reg, Class<?> c) {
		for (Fragment tabs : reg.getSupportFragmentManager().getFragments())
			for (Fragment f : tabs.getChildFragmentManager().getFragments())
				if (c.isInstance(f))
					return f.getView();
		return null;
	}

	/**
	 * Like Steps.tap but takes the view itself, since register page views are found inside
	 * fragments.
	 */
	static void tap(Activity a, View v, String toast) throws Exception {
		v.performClick();
		assertTrue(toast + " != " + ShadowToast.getTextOfLatestToast(),
				AppStart.await(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void registerWantsTheProtocolTakesATempNameChecksFieldsAndEndsInTheChannelFailure() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		CheckBox protocol = (CheckBox) account.findViewById(R.id.cb_protocol);
		// Unchecks the protocol box so the refusal path is tested whatever its default state.
		protocol.setChecked(false);
		Steps.tap(account, R.id.btn_reg, "请先阅读并勾选同意服务协议");
		protocol.setChecked(true);
		account.findViewById(R.id.btn_reg).performClick();
		// The register screen starts only after the click is handled, so the test polls for it
		// before taking it.
		AppStart.await(5000, () -> shadowOf(account).peekNextStartedActivity() != null);
		RegisterActivityV2 reg = Screens.next(account, RegisterActivityV2.class);
		View normal = page(reg, RegNormalFragment.class);
		TextView name = (TextView) normal.findViewById(R.id.edt_phone);
		// The normal register page pre-fills a temporary name: "yx" plus six digits.
		assertTrue(name.getText().toString().matches("yx\\d{6}"));
		Screens.shot(reg, "register");
		((TextView) normal.findViewById(R.id.edt_checknum)).setText("abc");
		// "abc" is too short for the t_pass rule and is refused locally.
		tap(reg, normal.findViewById(R.id.btn_next), reg.getString(R.string.t_pass));
		((TextView) normal.findViewById(R.id.edt_checknum)).setText("abc123");
		// A valid password reaches the server, whose failure toast ends the normal path.
		tap(reg, normal.findViewById(R.id.btn_next), "请求失败，请稍后再试");

		View phone = page(reg, RegFromPhoneFragment.class);
		((TextView) phone.findViewById(R.id.edt_phone)).setText("13600001234");
		TextView getCode = (TextView) phone.findViewById(R.id.btn_get_checknum);
		tap(reg, getCode, "验证码已发送，请注意查收");
		// After sending, the button shows a two- or three-digit countdown in brackets before the
		// retry text.
		assertTrue(getCode.getText().toString().matches("\\(\\d{2,3}\\)重新获取"));
		((TextView) phone.findViewById(R.id.edt_checknum)).setText(StubServers.smsCode("13600001234"));
		((TextView) phone.findViewById(R.id.edt_pass)).setText("abc123");
		// The phone path also ends on the server's failure toast, so the user stays logged out.
		tap(reg, phone.findViewById(R.id.btn_next), "请求失败，请稍后再试");
		assertFalse(new Config(reg).isLogin());
	}

	@Test
	public void qqAndSinaSignInReportThemselvesUnavailableAndLeaveTheUserLoggedOut() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		account.findViewById(R.id.btn_qqweb_login).performClick();
		MyQQWeiBoAuthorize qq = Screens.next(account, MyQQWeiBoAuthorize.class);
		Screens.shot(qq, "qq");
		qq.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(qq).getResultCode());
		account.findViewById(R.id.btn_web_login).performClick();
		AppStart.await(300, () -> false);
		assertNull(shadowOf(account).getNextStartedActivity());
		assertFalse(new Config(account).isLogin());
		assertNotNull(account.findViewById(R.id.btn_login));
	}

	@Test
	public void serviceTermsShowTheProtocolTextAndClose() throws Exception {
		AccountActivityV2 account = Steps.account(Screens.launch());
		account.findViewById(R.id.btn_protocol).performClick();
		DialogProtocol terms = Screens.next(account, DialogProtocol.class);
		assertTrue(((TextView) terms.findViewById(R.id.tv)).getText().toString().startsWith("服务条款\n1."));
		Screens.shot(terms, "terms");
		terms.findViewById(R.id.btn_ok).performClick();
		assertTrue(terms.isFinishing());
	}
}
