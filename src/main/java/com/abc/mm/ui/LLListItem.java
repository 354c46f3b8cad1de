/*
 * Builds, entirely in code, a list row with a pressable background and a left icon. To the icon's
 * right is a block in which a download button sits at the right edge, and a vertical stack of
 * title, rating image and info text fills the space to its left. The constructor's call order
 * matters: initView adds the block that initInforItem creates, and the finished horizontal
 * container is added to the row only after both have run. Each view takes its id from the shared
 * Constants.ID counter. The getters let a caller replace the default texts and images on the
 * existing views.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

public class LLListItem extends RelativeLayout {
	private Context mContext;
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	private RelativeLayout rl;
	public ImageView getMimg_icon() {
		return mimg_icon;
	}

	public void setMimg_icon(ImageView mimg_icon) {
		this.mimg_icon = mimg_icon;
	}

	public ImageView getMimg_rating() {
		return mimg_rating;
	}

	public void setMimg_rating(ImageView mimg_rating) {
		this.mimg_rating = mimg_rating;
	}

	public Button getMbtn_download() {
		return mbtn_download;
	}

	public void setMbtn_download(Button mbtn_download) {
		this.mbtn_download = mbtn_download;
	}

	public TextView getmTitle() {
		return mTitle;
	}

	public void setmTitle(TextView mTitle) {
		this.mTitle = mTitle;
	}

	public TextView getmInfor() {
		return mInfor;
	}

	public void setmInfor(TextView mInfor) {
		this.mInfor = mInfor;
	}

	private LinearLayout ll_parent, ll_item;
	private Button mbtn_download;
	private ImageView mimg_icon,mimg_rating;
	private TextView mTitle,mInfor;
	public LLListItem(Context context) {
		super(context);
		mContext = context;
		// initInforItem must run before initView, because initView adds rl to ll_parent and rl
		// stays null until initInforItem creates it.
		initSelf();
		initInforItem();
		initView();
		addView(ll_parent);
	}
	
	private void initSelf(){
		setId(Constants.ID++);   
		// AbsListView.LayoutParams is the parameter type AbsListView uses for its children, so the
		// row carries the type a list parent works with.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Drawable draw1 = App.getAssetDrawable(mContext, "cj_more_list_item_bk_down.png"),  
				draw2 = App.getAssetDrawable(mContext, "cj_more_list_item_bk.png");  
		StateListDrawable sld = new StateListDrawable();  
		// A StateListDrawable uses the first state set that matches, so pressed or focused show
		// the down image. The empty set matches any state, so it has to stay last or it would hide
		// the other two.
		sld.addState(new int [] {android.R.attr.state_pressed}, draw1);  
		sld.addState(new int [] {android.R.attr.state_focused}, draw1);  
		sld.addState(new int[]{}, draw2);  
		setBackgroundDrawable(sld);
	}
	public void initView(){
		//父布局
		ll_parent = new LinearLayout(mContext);
		ll_parent.setId(Constants.ID++);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll_parent.setOrientation(LinearLayout.HORIZONTAL);
		ll_parent.setLayoutParams(lp);
		//listView图标的显示
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(App.dip2px(mContext, 70), App.dip2px(mContext, 70));
		mimg_icon = new ImageView(mContext);
		mimg_icon.setId(Constants.ID++);
		int margins = App.dip2px(mContext, 6);
		// The icon takes its 70 box plus a 6 margin on every side, all in App.dip2px units, so it
		// needs 82 in width and height.
		lp1.setMargins(margins, margins, margins, margins);
		mimg_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mimg_icon.setImageDrawable(App.getAssetDrawable(mContext, "cj_icon.png"));
		mimg_icon.setLayoutParams(lp1);
		ll_parent.addView(mimg_icon);
		ll_parent.addView(rl);
	}
	private void initInforItem() {
		//描述部分父布局
		rl = new RelativeLayout(mContext);
		rl.setId(Constants.ID++);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// There are only top and bottom margins of 6 here, because the gap to the icon on the left
		// already comes from the icon's own right margin.
		rlp.setMargins(0, App.dip2px(mContext, 6), 0, App.dip2px(mContext, 6));
		rl.setLayoutParams(rlp);
		//按钮的layout
		mbtn_download = new Button(mContext);
		mbtn_download.setId(Constants.ID++);
		Drawable draw3 = App.getAssetDrawable(mContext, "cj_download_down.png"),
				draw4 = App.getAssetDrawable(mContext, "cj_download_up.png");
		StateListDrawable sld2 = new StateListDrawable();
		sld2.addState(new int [] {android.R.attr.state_pressed}, draw3);  
		sld2.addState(new int [] {android.R.attr.state_focused}, draw3); 
		sld2.addState(new int[]{}, draw4);  
		mbtn_download.setBackgroundDrawable(sld2);
		RelativeLayout.LayoutParams btn_lp = new RelativeLayout.LayoutParams(App.dip2px(mContext, 80), App.dip2px(mContext, 40));
		// Pinned to the right edge and centred vertically with a 10 right margin, the button keeps
		// its fixed 80 by 40 size whatever the text column needs.
		btn_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_lp.setMargins(0, 0, App.dip2px(mContext, 10), 0);
		mbtn_download.setText("下载");
		mbtn_download.setTextColor(Constants.WHILE_COLOR);
		mbtn_download.setLayoutParams(btn_lp);
		//文字布局
		ll_item=new LinearLayout(mContext);
		ll_item.setId(Constants.ID++);
		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ll_item.setOrientation(LinearLayout.VERTICAL);
		// The button's id is set above, before this rule reads it; without it, getId() would
		// return View.NO_ID and LEFT_OF would not find the button. FILL_PARENT width then means
		// the span from the block's left edge to the button.
		ll_lp.addRule(RelativeLayout.LEFT_OF, mbtn_download.getId());
		ll_item.setLayoutParams(ll_lp);
		//标题
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mTitle = new TextView(mContext);
		mTitle.setId(Constants.ID++);
		mTitle.setTextSize(18);
		mTitle.setText("游戏中心");
		mTitle.setSingleLine();//设置一行显示
		lp.topMargin = App.dip2px(mContext, 7);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);//超过自己指定的宽度自动设置...
		mTitle.setTextColor(Constants.BLACK_COLOR);
		mTitle.setLayoutParams(lp);
		//评分
		mimg_rating = new ImageView(mContext);
		mimg_rating.setId(Constants.ID++);
		mimg_rating.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mimg_rating.setImageDrawable(App.getAssetDrawable(mContext, "cj_rating_3.png"));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(App.dip2px(mContext, 70), App.dip2px(mContext, 13));
		lp2.topMargin = App.dip2px(mContext, 5);
		lp2.bottomMargin = App.dip2px(mContext, 5);
		mimg_rating.setLayoutParams(lp2);
		//描述信息棋牌|24.03MB
		mInfor = new TextView(mContext);
		mInfor.setId(Constants.ID++);
		mInfor.setTextSize(12);
		mInfor.setSingleLine();//设置一行显示
		mInfor.setEllipsize(TextUtils.TruncateAt.END);//超过自己指定的宽度自动设置...
		mInfor.setText("棋牌 | 24.03MB");
		mInfor.setTextColor(Constants.BLACK_COLOR);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mInfor.setLayoutParams(lp3);
		//添加
		ll_item.addView(mTitle);
		ll_item.addView(mimg_rating);
		ll_item.addView(mInfor);
		rl.addView(mbtn_download);
		rl.addView(ll_item);
	}

}
