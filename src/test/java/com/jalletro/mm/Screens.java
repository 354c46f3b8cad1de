package com.jalletro.mm;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.Robolectric;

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

/** Moves through the screens as a user does, for the job tests; each screen is drawn to /tmp once. */
public class Screens {

	/** Draws the activity's window to /tmp/NAME.png and prints its shown texts. */
	public static void shot(Activity a, String name) throws Exception {
		AppStart.await(400, () -> false);
		View root = a.getWindow().getDecorView();
		System.out.println("Shown " + name + ": " + AppStart.shownTexts(root, new ArrayList<String>()));
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Builds the activity that from started last and waits a while for it to load. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		T a = (T) Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup().get();
		AppStart.await(2500, () -> false);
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
