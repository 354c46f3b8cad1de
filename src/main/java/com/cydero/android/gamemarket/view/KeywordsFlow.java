package com.cydero.android.gamemarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keyword cloud: up to MAX fed keywords are shown as TextViews, one per row, each at a random
 * place across its row and with a random size and colour. A tapped keyword is handed to the item
 * click listener as its TextView.
 */
public class KeywordsFlow extends FrameLayout {
	public static final int MAX = 10;
	/** Keywords grow in from nothing. */
	public static final int ANIMATION_IN = 1;
	/** Keywords shrink in from twice their size. */
	public static final int ANIMATION_OUT = 2;
	private static final int[] COLORS = { 0xffe04040, 0xff3070d0, 0xff30a050, 0xffe08020, 0xff8040c0 };

	private ArrayList<String> keywords = new ArrayList<String>();
	private Random random = new Random();
	private long duration;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/** Forgets the fed keywords; the shown ones stay until the next show. */
	public void rubKeywords() {
		keywords.clear();
	}

	/** Returns false, and keeps nothing, once MAX keywords are fed. */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= MAX)
			return false;
		keywords.add(keyword);
		return true;
	}

	/** Replaces the shown keywords with the fed ones; false when none are fed. */
	public boolean show(int animType) {
		removeAllViews();
		if (keywords.isEmpty())
			return false;
		float from = animType == ANIMATION_OUT ? 2f : 0f;
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			// Where the keyword sits: a fraction of the free width, and its row.
			tv.setTag(new float[] { random.nextFloat(), keywords.size() == 1 ? 0.5f : (float) i / (keywords.size() - 1) });
			tv.setOnClickListener(itemClickListener);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			AnimationSet anim = new AnimationSet(true);
			anim.addAnimation(new AlphaAnimation(0f, 1f));
			anim.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			anim.setDuration(duration);
			tv.startAnimation(anim);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float[] place = (float[]) child.getTag();
			int x = (int) (place[0] * Math.max(0, getWidth() - child.getMeasuredWidth()));
			int y = (int) (place[1] * Math.max(0, getHeight() - child.getMeasuredHeight()));
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
