package com.jalletro.mm;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubserver.StubServers;

/**
 * The start (README): starts the stand-in servers, launches WelcomeActivity as the launcher
 * does, follows it to MainActivity, prints the texts on screen and writes target/start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Waits up to the given time, running the main looper a frame at a time, until the condition
	 * holds. Frames run only as the clock moves, so the app's endless animations stay bounded.
	 */
	public static boolean await(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
		ShadowChoreographer.setPaused(true);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (done.call())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Launches WelcomeActivity and returns the MainActivity it starts. */
	public static MainActivity launch() throws Exception {
		StubServers.start();
		ShadowChoreographer.setPaused(true);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		await(10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		await(300, () -> false);
		return main;
	}

	/** The texts of the text views that show on the screen. */
	public static List<String> shownTexts(View v, List<String> out) {
		if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect()) && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shownTexts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		await(5000, () -> false);
		View root = main.getWindow().getDecorView();
		System.out.println("Shown: " + main.getClass().getSimpleName() + " " + shownTexts(root, new ArrayList<String>()));
		File png = new File("target/start.png");
		Screens.png(root, png.getPath());
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
