package com.cydero.android.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.cj.KKLiveFragment;

/** Steps the account tests share: start, open what a screen started, type and tap, screenshots. */
public class Steps {

	/** AppStart.launch() with the live page's static login button of an earlier test forgotten. */
	public static MainActivity launch() throws Exception {
		java.lang.reflect.Field button = KKLiveFragment.class.getDeclaredField("iv_kk_anim");
		button.setAccessible(true);
		button.set(null, null);
		return AppStart.launch();
	}

	/** The activity of class cls that from started last, built as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(cls, intent).setup().get();
		AppStart.await(200, () -> false);
		return next;
	}

	/** The account screen, from the header bar's account button. */
	public static AccountActivityV2 account(MainActivity main) throws Exception {
		main.findViewById(R.id.ibtn_account).performClick();
		return next(main, AccountActivityV2.class);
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

	/** Writes what a shows to /tmp/name.png. */
	public static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
