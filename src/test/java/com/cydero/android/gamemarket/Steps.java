package com.cydero.android.gamemarket;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

/** Steps the account tests share: open the account screen, type, tap, log in. */
public class Steps {

	/** The account screen, from the header bar's account button. */
	public static AccountActivityV2 account(MainActivity main) throws Exception {
		main.findViewById(R.id.ibtn_account).performClick();
		return Screens.next(main, AccountActivityV2.class);
	}

	/** Types text into the field id of a. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the button id of a and waits up to 5 s for the toast text. */
	public static void tap(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		assertTrue(toast + " != " + ShadowToast.getTextOfLatestToast(),
				AppStart.await(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Logs in on the account screen with account and password. */
	public static void login(AccountActivityV2 account, String user, String pass) throws Exception {
		type(account, R.id.edt_phone, user);
		type(account, R.id.edt_pw, pass);
		tap(account, R.id.btn_login, "登录成功");
		AppStart.await(5000, () -> account.findViewById(R.id.btn_edit) != null && account.findViewById(R.id.btn_edit).isLaidOut());
	}
}
