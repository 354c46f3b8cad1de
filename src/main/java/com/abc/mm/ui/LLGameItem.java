/*
 * Builds one app tile entirely in code: a 50dp icon on the left, with three single-line texts
 * (name, type, size) stacked on the right. Its background switches image while pressed. The tile
 * and each child view take fresh ids from the shared Constants.ID counter, and callers fill the
 * views through the getters.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

/**
 * "猜你喜欢"中的一个应用格子：左边图标，右边名称、类型、大小。每个格子有自己的ID，
 * 点击时按ID区分。
 */
public class LLGameItem extends LinearLayout {
	private ImageView ivIcon;
	private TextView tvName, tvType, tvSize;

	public LLGameItem(Context context) {
		super(context);
		// Takes the next id from the shared counter and advances it, so tiles made later get
		// larger ids.
		setId(Constants.ID++);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 4dp becomes, for example, 8 px at density 2.0; it serves as both the side margins and
		// the padding.
		int margin = App.dip2px(context, 4);
		// Width 0 with weight 1 makes sibling tiles in a horizontal parent share its width
		// equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(margin, 0, margin, 0);
		setLayoutParams(lp);
		setPadding(margin, margin, margin, margin);
		StateListDrawable sld = new StateListDrawable();
		// The pressed state is added before the empty default state. StateListDrawable uses the
		// first matching entry, and the empty set matches every state.
		sld.addState(new int[] { android.R.attr.state_pressed }, App.getAssetDrawable(context, "cj_more_list_item_bk_down.png"));
		sld.addState(new int[] {}, App.getAssetDrawable(context, "cj_game_item_bk.png"));
		setBackgroundDrawable(sld);

		ivIcon = new ImageView(context);
		ivIcon.setId(Constants.ID++);
		ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Starts with the bundled placeholder icon until a caller sets another image.
		ivIcon.setImageDrawable(App.getAssetDrawable(context, "cj_icon.png"));
		addView(ivIcon, new LinearLayout.LayoutParams(App.dip2px(context, 50), App.dip2px(context, 50)));

		LinearLayout llText = new LinearLayout(context);
		llText.setOrientation(LinearLayout.VERTICAL);
		llText.setPadding(margin, 0, 0, 0);
		tvName = newText(context, 14);
		tvType = newText(context, 12);
		tvSize = newText(context, 12);
		llText.addView(tvName);
		llText.addView(tvType);
		llText.addView(tvSize);
		addView(llText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Each text is single-line and ends in an ellipsis when too long, so long names do not grow
	 * the tile's height.
	 */
	private TextView newText(Context context, int size) {
		TextView tv = new TextView(context);
		tv.setId(Constants.ID++);
		tv.setTextSize(size);
		tv.setTextColor(Constants.BLACK_COLOR);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	public ImageView getIvIcon() {
		return ivIcon;
	}

	public TextView getTvName() {
		return tvName;
	}

	public TextView getTvType() {
		return tvType;
	}

	public TextView getTvSize() {
		return tvSize;
	}
}
