/*
 * Shows the guide images in a ViewPager, with one dot per page built in code. The pager creates
 * each page as a full-size ImageView and removes it when it drops out. The page-change listener
 * marks the dot of the selected page. Only the last page reacts to taps, opening MainActivity and
 * finishing this screen.
 */
package com.jalletro.mm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydero.android.gamemarket.BaseActivity;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.jalletro.library.R;

/**
 * Guide pages shown after a version change: swipe through them, the dots mark the page shown,
 * and a tap on the last page opens the main screen.
 */
public class GuiderActivity extends BaseActivity {
	/**
	 * Page count, dot count and getCount all follow this array's length, so a drawable added here
	 * adds both a page and a dot.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guider);
		pageName = "引导页";

		final ImageView[] dots = new ImageView[PAGES.length];
		LinearLayout llDot = (LinearLayout) findViewById(R.id.ll_dot);
		for (int i = 0; i < PAGES.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(5, 0, 5, 0);
			// Dot 0 starts selected because the pager opens at position 0 and onPageSelected fires
			// only on a change.
			dots[i].setImageResource(i == 0 ? R.drawable.guider_dot_selected : R.drawable.guider_dot_normal);
			llDot.addView(dots[i]);
		}

		ViewPager vp = (ViewPager) findViewById(R.id.ptrvp);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity is the
				// whole check.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuiderActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				if (position == PAGES.length - 1)
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApplicationUtil.jumpToActivity(GuiderActivity.this, MainActivity.class, null);
							finish();
						}
					});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page far from the current one is removed, and coming back rebuilds it, click
				// listener included.
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++)
					dots[i].setImageResource(i == position ? R.drawable.guider_dot_selected : R.drawable.guider_dot_normal);
			}
		});
	}
}
