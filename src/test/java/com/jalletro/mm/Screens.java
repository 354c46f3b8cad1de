package com.jalletro.mm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.jalletro.library.R;
import com.jalletro.mm.cj.KKLiveFragment;

/** Moves through the screens as a user does, for the tests; each screen is drawn to /tmp once. */
public class Screens {

	/** Forgets the live page's static login button, which outlives an earlier test's screen. */
	public static void forget() {
		ReflectionHelpers.setStaticField(KKLiveFragment.class, "iv_kk_anim", null);
	}

	/** AppStart.launch() with the login button of an earlier test forgotten. */
	public static MainActivity launch() throws Exception {
		forget();
		return AppStart.launch();
	}

	/** Draws root to the file path. */
	public static void png(View root, String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws root to /tmp/NAME.png and prints its shown texts. */
	public static void shot(View root, String name) throws Exception {
		AppStart.await(400, () -> false);
		System.out.println("Shown " + name + ": " + AppStart.shownTexts(root, new ArrayList<String>()));
		png(root, "/tmp/" + name + ".png");
	}

	public static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	/** Builds the activity that from started last and waits a while for it to load. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		T a = (T) Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup().get();
		AppStart.await(2500, () -> false);
		return a;
	}

	/** next(from), which must be of class cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		T a = next(from);
		assertEquals(cls, a.getClass());
		return a;
	}

	/** Shows main page n and returns its fragment. */
	public static Fragment page(MainActivity main, int n) throws Exception {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(n, false);
		AppStart.await(2000, () -> false);
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + n);
	}

	/** Shows tab t of the tabbed main page n and returns the tab's view. */
	public static View tab(MainActivity main, int n, int t) throws Exception {
		TabHeaderFragment f = (TabHeaderFragment) page(main, n);
		f.viewPager.setCurrentItem(t, false);
		AppStart.await(2500, () -> false);
		return f.getChildFragmentManager().findFragmentByTag("android:switcher:" + f.viewPager.getId() + ":" + t).getView();
	}

	public static void click(AdapterView<?> l, int pos) {
		l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
	}
}
