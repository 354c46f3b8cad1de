/*
 * Builds, entirely in code, a scrollable app detail screen. A vertical LinearLayout inside a
 * ScrollView stacks an info header (icon, name, size, type, company, version and two certification
 * badges), a screenshot Gallery with an empty dot row, an introduction box, a two-by-two grid of
 * LLGameItem suggestions, a "more apps" button and a bottom spacer. The constructor first calls
 * initHeader, initGallery, initBody and initFooter, which only create their sections, and then
 * adds those sections to the stack. It then lays a full-width download button pinned to the
 * bottom, and a hidden full-screen loading panel from initLoading, over the scroll area. Views are
 * placed with RelativeLayout rules that point at sibling ids handed out by setViewID, all sizes go
 * through dp2px, and the single lp field is reused as scratch for each child's layout parameters.
 * The getters hand out the created views, and the setters only swap the stored reference.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

/**
 * 
 * 主界面
 */
public class LLMain extends RelativeLayout {

	// 头部，APP 信息
	private RelativeLayout rlHeader;
	// app 图标
	private ImageView ivMoreGameImageIcon;
	// app 名称
	private TextView tvMoreGameSoftName;
	// app 公司信息
	private TextView tvMoreGameSoftCompany;
	// app 大小
	private TextView tvMoreGameSize;
	// app 版本
	private TextView tvMoreGameVersion;
	// app 类型
	private TextView tvMoreGameType;
	// app 安全验证 之 360
	private ImageView iv360;
	private TextView tv360;
	// app 安全验证之腾讯
	private ImageView ivTengXun;
	private TextView tvTengXun;
	// 应用截屏
	private LinearLayout llGallery;
	// 应用截屏 之 相册
	private Gallery gallery;
	// 应用截屏 之 小圆点
	private LinearLayout llDot;

	// 详细 标题
	private TextView tvMoreInfoTitle;
	// 详细 信息
	private TextView tvMoreGameIntroduce;
	// 猜你喜欢标题
	private TextView tvMore;
	// 猜你喜欢 応用列表
	private LinearLayout llbox;
	/**
	 * Two horizontal rows inside llbox: ll1 holds item1 and item2, and ll2 holds item3 and item4,
	 * giving the two-by-two grid.
	 */
	private LinearLayout ll1, ll2;
	private LLGameItem item1, item2, item3, item4;
	// 软件介绍
	private RelativeLayout rlBody;
	// 底部，推荐应用
	private RelativeLayout rlFooter;

	// 立即下载按钮
	private Button btnBottom;

	// 更多游戏应用
	private Button btnMore;

	// 所有显示内空的根Layout
	private LinearLayout llParent;

	private Context context;
	// loading view
	private RelativeLayout rlProgress;
	private ProgressBar progressBar;
	private TextView tvInfo;

	// 整个 APP 使用 相对布局
	private RelativeLayout.LayoutParams lp;

	/**
	 * Wrapper that pads btnMore inward before it joins the vertical stack as its own row.
	 */
	private RelativeLayout rl;
	private TextView tv;

	/**
	 * The only scrolling container; it holds llParent as its single direct child.
	 */
	private ScrollView scollview;

	public TextView getTvMoreGameSize() {
		return tvMoreGameSize;
	}

	/**
	 * Only replaces the stored reference. The view already in the header stays on screen with its
	 * layout, and the view passed in is not attached anywhere by this call. The other setters
	 * below behave the same way.
	 */
	public void setTvMoreGameSize(TextView tvMoreGameSize) {
		this.tvMoreGameSize = tvMoreGameSize;
	}

	/**
	 * Returns whatever lp was assigned last. After the constructor this is the object initLoading
	 * built for tvInfo (wrap content, below progressBar, centered horizontally), because
	 * initLoading runs after every other assignment. setLp changes no view.
	 */
	public LayoutParams getLp() {
		return lp;
	}

	public void setLp(LayoutParams lp) {
		this.lp = lp;
	}

	public ScrollView getScollview() {
		return scollview;
	}

	public void setScollview(ScrollView scollview) {
		this.scollview = scollview;
	}

	public LinearLayout getLlParent() {
		return llParent;
	}

	public void setLlParent(LinearLayout llParent) {
		this.llParent = llParent;
	}

	public TextView getTvMoreGameVersion() {
		return tvMoreGameVersion;
	}

	public void setTvMoreGameVersion(TextView tvMoreGameVersion) {
		this.tvMoreGameVersion = tvMoreGameVersion;
	}

	public Button getBtnBottom() {
		return btnBottom;
	}

	public void setBtnBottom(Button btnBottom) {
		this.btnBottom = btnBottom;
	}

	public RelativeLayout getRlHeader() {
		return rlHeader;
	}

	public void setRlHeader(RelativeLayout rlHeader) {
		this.rlHeader = rlHeader;
	}

	public ImageView getIvMoreGameImageIcon() {
		return ivMoreGameImageIcon;
	}

	public void setIvMoreGameImageIcon(ImageView ivMoreGameImageIcon) {
		this.ivMoreGameImageIcon = ivMoreGameImageIcon;
	}

	public TextView getTvMoreGameSoftName() {
		return tvMoreGameSoftName;
	}

	public void setTvMoreGameSoftName(TextView tvMoreGameSoftName) {
		this.tvMoreGameSoftName = tvMoreGameSoftName;
	}

	public TextView getTvMoreGameSoftCompany() {
		return tvMoreGameSoftCompany;
	}

	public void setTvMoreGameSoftCompany(TextView tvMoreGameSoftCompany) {
		this.tvMoreGameSoftCompany = tvMoreGameSoftCompany;
	}

	public TextView getTvMoreGameType() {
		return tvMoreGameType;
	}

	public void setTvMoreGameType(TextView tvMoreGameType) {
		this.tvMoreGameType = tvMoreGameType;
	}

	public LinearLayout getLlGallery() {
		return llGallery;
	}

	public void setLlGallery(LinearLayout llGallery) {
		this.llGallery = llGallery;
	}

	public Gallery getGallery() {
		return gallery;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	public LinearLayout getLlDot() {
		return llDot;
	}

	public void setLlDot(LinearLayout llDot) {
		this.llDot = llDot;
	}

	public RelativeLayout getRlBody() {
		return rlBody;
	}

	public void setRlBody(RelativeLayout rlBody) {
		this.rlBody = rlBody;
	}

	public TextView getTvMoreInfoTitle() {
		return tvMoreInfoTitle;
	}

	public void setTvMoreInfoTitle(TextView tvMoreInfoTitle) {
		this.tvMoreInfoTitle = tvMoreInfoTitle;
	}

	public TextView getTvMoreGameIntroduce() {
		return tvMoreGameIntroduce;
	}

	public void setTvMoreGameIntroduce(TextView tvMoreGameIntroduce) {
		this.tvMoreGameIntroduce = tvMoreGameIntroduce;
	}

	public RelativeLayout getRlFooter() {
		return rlFooter;
	}

	public void setRlFooter(RelativeLayout rlFooter) {
		this.rlFooter = rlFooter;
	}

	public TextView getTvMore() {
		return tvMore;
	}

	public void setTvMore(TextView tvMore) {
		this.tvMore = tvMore;
	}

	public LinearLayout getLlbox() {
		return llbox;
	}

	public void setLlbox(LinearLayout llbox) {
		this.llbox = llbox;
	}

	public LinearLayout getLl1() {
		return ll1;
	}

	public void setLl1(LinearLayout ll1) {
		this.ll1 = ll1;
	}

	public LinearLayout getLl2() {
		return ll2;
	}

	public void setLl2(LinearLayout ll2) {
		this.ll2 = ll2;
	}

	public LLGameItem getItem1() {
		return item1;
	}

	public void setItem1(LLGameItem item1) {
		this.item1 = item1;
	}

	public LLGameItem getItem2() {
		return item2;
	}

	public void setItem2(LLGameItem item2) {
		this.item2 = item2;
	}

	public LLGameItem getItem3() {
		return item3;
	}

	public void setItem3(LLGameItem item3) {
		this.item3 = item3;
	}

	public LLGameItem getItem4() {
		return item4;
	}

	public void setItem4(LLGameItem item4) {
		this.item4 = item4;
	}

	public RelativeLayout getRl() {
		return rl;
	}

	public void setRl(RelativeLayout rl) {
		this.rl = rl;
	}

	public Button getBtnMore() {
		return btnMore;
	}

	public void setBtnMore(Button btnMore) {
		this.btnMore = btnMore;
	}

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public RelativeLayout getRlProgress() {
		return rlProgress;
	}

	public void setRlProgress(RelativeLayout rlProgress) {
		this.rlProgress = rlProgress;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTvInfo() {
		return tvInfo;
	}

	public void setTvInfo(TextView tvInfo) {
		this.tvInfo = tvInfo;
	}

	/**
	 * Builds the whole view tree right away, so a new instance is complete and shows its
	 * placeholder texts and images as soon as it is attached.
	 */
	public LLMain(Context context) {
		super(context);
		// Must be stored before any init method runs, because initHeader, initGallery, initBody,
		// initFooter, initLoading and dp2px all read this field rather than the constructor
		// parameter.
		this.context = context;

		// 设置整个APP的背景图片
		setBackgroundDrawable(App.getAssetDrawable(context,
				"cj_more_list_back.png"));

		//新建 滚动框
		scollview = new ScrollView(context);
		// Fills this layout. It is added first, so btnBottom and rlProgress, added after it, are
		// drawn over it.
		scollview.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout llQuick = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, dp2px(80));

		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llQuick.setLayoutParams(lp);
		llQuick.setBackgroundDrawable(App.getAssetDrawable(context,
				"cj_quick_bk.png"));

		// 立即下载按钮
		btnBottom = new Button(context);
		// 设置按钮ID
		setViewID(btnBottom);
		// 按钮占满整个View
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 根据 屏幕分辨率
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, dp2px(60));
		// Pins the 60dp download button to the bottom edge of this layout, outside the scrolled
		// content, so it stays in place while the content scrolls beneath it.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnBottom.setText("立即下载");
		btnBottom.setTextColor(Constants.BLACK_COLOR);
		// TextView.setTextSize(float) takes scaled pixels (sp), so text sizes follow the user's
		// font scale, unlike the dp-based sizes converted with dp2px.
		btnBottom.setTextSize(25);
		btnBottom.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		btnBottom.setLayoutParams(lp);

		Drawable draw3 = App.getAssetDrawable(context, "cj_quick_down.png");
		Drawable draw4 = App.getAssetDrawable(context, "cj_quick_up.png");
		StateListDrawable sld2 = new StateListDrawable();
		// The pressed entry has to be added before the empty state set. StateListDrawable uses the
		// first entry that matches, and an empty set matches every state, so in the reverse order
		// cj_quick_down.png would never show.
		sld2.addState(new int[] { android.R.attr.state_pressed }, draw3);
		sld2.addState(new int[] {}, draw4);
		btnBottom.setBackgroundDrawable(sld2);

		llParent = new LinearLayout(context);
		llParent.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Children of this stack appear top to bottom in the order of the addView calls further
		// down.
		llParent.setOrientation(LinearLayout.VERTICAL);

		// These calls only create sections and store them in fields. They must come before the
		// addView calls below, which would otherwise be handed null fields.
		initHeader();
		initGallery();
		initBody();
		initFooter();

		rl = new RelativeLayout(context);
		// The 40dp side padding narrows btnMore, which fills the container's width, and the 10dp
		// bottom padding separates it from the spacer below.
		rl.setPadding(dp2px(40), 0, dp2px(40), dp2px(10));
		btnMore = new Button(context);
		setViewID(btnMore);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, dp2px(50));

		btnMore.setLayoutParams(lp);
		// Centers the label inside the 50dp-high button.
		btnMore.setGravity(Gravity.CENTER);
		btnMore.setText("更多应用");
		btnMore.setTextColor(Constants.BLACK_COLOR);
		btnMore.setTextSize(17);

		Drawable draw1 = App.getAssetDrawable(context, "cj_install_down.png");
		Drawable draw2 = App.getAssetDrawable(context, "cj_install_up.png");
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, draw1);
		sld.addState(new int[] {}, draw2);
		btnMore.setBackgroundDrawable(sld);

		rl.addView(btnMore);

		tv = new TextView(context);
		// Empty 65dp spacer at the end of the scroll content. It is taller than the 60dp btnBottom
		// covering the bottom of the screen, so when scrolled to the end btnMore rests above the
		// download button instead of under it.
		tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				dp2px(65)));

		llParent.addView(rlHeader);
		llParent.addView(llGallery);
		llParent.addView(rlBody);
		llParent.addView(rlFooter);
		llParent.addView(rl);
		llParent.addView(tv);
		// ScrollView accepts only one direct child, so every section is first wrapped in llParent.
		scollview.addView(llParent);

		// Creates rlProgress, so it has to run before rlProgress is added two lines below.
		initLoading();
		addView(scollview);
		addView(btnBottom);
		// Added last so that, once made visible, the loading panel covers both the scroll content
		// and the download button.
		addView(rlProgress);
	}

	/**
	 * Builds the loading overlay: a full-size panel filled with PROGRESS_BK_COLOR, a spinner
	 * centered in it, and a one-line message under the spinner. The panel starts GONE, so it takes
	 * no space and draws nothing until its visibility is changed.
	 */
	private void initLoading() {
		rlProgress = new RelativeLayout(context);
		setViewID(rlProgress);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlProgress.setLayoutParams(lp);
		rlProgress.setBackgroundColor(Constants.PROGRESS_BK_COLOR);
		rlProgress.setVisibility(View.GONE);

		progressBar = new ProgressBar(context);
		// The spinner needs its id before tvInfo's BELOW rule reads progressBar.getId(). Without
		// it, getId would return View.NO_ID and the message would not be anchored under the
		// spinner.
		setViewID(progressBar);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(lp);

		tvInfo = new TextView(context);
		setViewID(tvInfo);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, progressBar.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvInfo.setLayoutParams(lp);
		// Single line with an end ellipsis cuts a long message with an ellipsis instead of
		// wrapping it. The titles and labels elsewhere use the same pair.
		tvInfo.setSingleLine();
		tvInfo.setEllipsize(TruncateAt.END);
		tvInfo.setText("正在加载数据，请稍后...");
		tvInfo.setTextColor(Constants.WHILE_COLOR);

		rlProgress.addView(progressBar);
		rlProgress.addView(tvInfo);

	}

	/**
	 * Builds the suggestions section: a title line and, relative to it, a vertical box holding the
	 * two rows of LLGameItem views.
	 */
	private void initFooter() {
		rlFooter = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = dp2px(10);
		rlFooter.setPadding(dp2px(6), 0, dp2px(6), 0);
		rlFooter.setLayoutParams(lp);

		tvMore = new TextView(context);
		setViewID(tvMore);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// RelativeLayout adds the anchor's bottom margin when placing a view BELOW it. These 2dp
		// plus llbox's 15dp top margin leave a 17dp gap between the title and the grid.
		lp.bottomMargin = dp2px(2);
		tvMore.setLayoutParams(lp);
		tvMore.setText("下载此软件的用户还下载了");
		tvMore.setTextColor(Constants.WHILE_COLOR);
		tvMore.setTextSize(17);
		tvMore.setSingleLine();
		tvMore.setEllipsize(TruncateAt.END);

		llbox = new LinearLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Depends on setViewID(tvMore) having run above, so the rule finds the title by its id.
		lp.addRule(RelativeLayout.BELOW, tvMore.getId());
		lp.setMargins(dp2px(3), dp2px(15), dp2px(3), 0);

		llbox.setPadding(0, 0, 0, dp2px(15));
		llbox.setGravity(Gravity.CENTER);
		llbox.setOrientation(LinearLayout.VERTICAL);
		llbox.setLayoutParams(lp);

		ll1 = new LinearLayout(context);
		// Each row has zero height and weight 1, so any spare height in llbox is split equally
		// between the rows. Only ll1 has a 10dp bottom margin, which is the gap between the two
		// rows.
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		lllp.weight = 1;
		lllp.setMargins(0, 0, 0, dp2px(10));
		ll1.setLayoutParams(lllp);
		// Centers the two items horizontally inside the full-width row; ll2 does the same below.
		ll1.setGravity(Gravity.CENTER);
		item1 = new LLGameItem(context);
		item2 = new LLGameItem(context);
		ll1.addView(item1);
		ll1.addView(item2);

		llbox.addView(ll1);

		ll2 = new LinearLayout(context);
		LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		lllp2.weight = 1;
		ll2.setLayoutParams(lllp2);
		ll2.setGravity(Gravity.CENTER);
		item3 = new LLGameItem(context);
		item4 = new LLGameItem(context);
		ll2.addView(item3);
		ll2.addView(item4);

		llbox.addView(ll2);

		rlFooter.addView(tvMore);
		rlFooter.addView(llbox);
	}

	/**
	 * Builds the introduction section: a one-line title and, below it, a box with the
	 * cj_game_item_bk.png background that holds the introduction TextView. That view starts out
	 * with a long multi-line placeholder string.
	 */
	private void initBody() {
		rlBody = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlBody.setPadding(dp2px(6), 0, dp2px(6), dp2px(10));
		rlBody.setLayoutParams(lp);

		tvMoreInfoTitle = new TextView(context);
		setViewID(tvMoreInfoTitle);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvMoreInfoTitle.setPadding(dp2px(3), 0, 0, dp2px(10));
		tvMoreInfoTitle.setText("软件介绍");
		tvMoreInfoTitle.setTextColor(Constants.WHILE_COLOR);
		tvMoreInfoTitle.setTextSize(17);
		tvMoreInfoTitle.setSingleLine();
		tvMoreInfoTitle.setEllipsize(TruncateAt.END);
		tvMoreInfoTitle.setLayoutParams(lp);

		RelativeLayout rlt = new RelativeLayout(context);
		setViewID(rlt);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// BELOW needs tvMoreInfoTitle's id, assigned just above. rlt wraps the height of the
		// introduction text, so its background grows with the text.
		lp.addRule(RelativeLayout.BELOW, tvMoreInfoTitle.getId());
		rlt.setLayoutParams(lp);
		rlt.setBackgroundDrawable(App.getAssetDrawable(context,
				"cj_game_item_bk.png"));

		tvMoreGameIntroduce = new TextView(context);
		setViewID(tvMoreGameIntroduce);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focus is switched off here and again in touch mode below, so this text view is not a
		// focus target inside the ScrollView.
		tvMoreGameIntroduce.setFocusable(false);
		// These float dp values go straight to App.dip2px instead of the int helper. The 13dp
		// bottom padding inside the view plus the 20dp bottom margin outside it leave 33dp between
		// the last text line and the bottom of rlt.
		lp.setMargins(App.dip2px(getContext(), 10.0F),
				App.dip2px(getContext(), 6.0F), App.dip2px(getContext(), 9.0F),
				App.dip2px(getContext(), 20.0F));
		tvMoreGameIntroduce.setPadding(0, 0, 0,
				App.dip2px(getContext(), 13.0F));
		tvMoreGameIntroduce.setFocusableInTouchMode(false);
		tvMoreGameIntroduce
				.setText("I am love game , and I love life!\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u5f88\u957f\n\u7684\u4e00\u6bb5\u6587\u5b57");
		tvMoreGameIntroduce.setLayoutParams(lp);
		tvMoreGameIntroduce.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameIntroduce.setLayoutParams(lp);

		rlBody.addView(tvMoreInfoTitle);
		rlt.addView(tvMoreGameIntroduce);
		rlBody.addView(rlt);
	}

	/**
	 * Builds the screenshot section as a vertical stack of a one-line title, a Gallery on a
	 * GALLERY_BK_COLOR backdrop, and the empty row llDot.
	 */
	private void initGallery() {
		llGallery = new LinearLayout(context);
		llGallery.setOrientation(LinearLayout.VERTICAL);
		// llGallery is a child of the vertical llParent, so it takes LinearLayout params. The 8dp
		// side margins inset it from the screen edges, and the 6dp top and bottom margins space it
		// from the header and the body.
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		llLp.setMargins(dp2px(8), dp2px(6), dp2px(8), dp2px(6));
		llGallery.setLayoutParams(llLp);

		TextView tvGamePic = new TextView(context);
		setViewID(tvGamePic);
		tvGamePic.setTextColor(Constants.WHILE_COLOR);
		tvGamePic.setPadding(dp2px(2), 0, 0, dp2px(10));
		tvGamePic.setTextSize(17);
		tvGamePic.setSingleLine();
		tvGamePic.setEllipsize(TruncateAt.END);
		tvGamePic.setText("软件截图");

		RelativeLayout rtGallery = new RelativeLayout(context);
		setViewID(rtGallery);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		rtGallery.setLayoutParams(lp);

		rtGallery.setBackgroundColor(Constants.GALLERY_BK_COLOR);

		gallery = new Gallery(context);
		setViewID(gallery);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// The 5dp padding keeps items off the edges of the coloured backdrop, and the 30dp spacing
		// is the gap between neighbouring Gallery items.
		gallery.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		gallery.setLayoutParams(lp);
		gallery.setSpacing(dp2px(30));

		rtGallery.addView(gallery);

		llDot = new LinearLayout(context);
		setViewID(llDot);
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// llDot gets no children here. It centers whatever views are placed in it horizontally and
		// puts 10dp above and below them.
		llDot.setGravity(Gravity.CENTER);
		llDot.setPadding(0, dp2px(10), 0, dp2px(10));
		llDot.setOrientation(LinearLayout.HORIZONTAL);

		llGallery.addView(tvGamePic);
		llGallery.addView(rtGallery);
		llGallery.addView(llDot);
	}

	/**
	 * Builds the app info card: an outer rlHeader with the cj_more_part_one.png background and an
	 * inner 120dp rlContent. Inside rlContent, the icon, text lines and badges are placed by rules
	 * against one another's ids. Views are created in order, so each anchor already has its id
	 * when a later rule reads it.
	 */
	private void initHeader() {
		rlHeader = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = dp2px(10);
		rlHeader.setPadding(0, 0, 0, dp2px(6));
		rlHeader.setBackgroundDrawable(App.getAssetDrawable(context,
				"cj_more_part_one.png"));
		setViewID(rlHeader);
		rlHeader.setLayoutParams(lp);

		RelativeLayout rlContent = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlContentLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2px(120));
		rlContentLp.setMargins(dp2px(6), dp2px(6), dp2px(6), 0);
		rlContent.setBackgroundDrawable(App.getAssetDrawable(context,
				"cj_more_detail_Headr.png"));
		setViewID(rlContent);
		rlContent.setLayoutParams(rlContentLp);

		ivMoreGameImageIcon = new ImageView(context);
		setViewID(ivMoreGameImageIcon);
		lp = new RelativeLayout.LayoutParams(dp2px(70), dp2px(70));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(dp2px(8), dp2px(6), 0, 0);
		// FIT_XY stretches any image to the full 70 by 70dp square, whatever its aspect ratio.
		ivMoreGameImageIcon.setScaleType(ScaleType.FIT_XY);
		ivMoreGameImageIcon.setImageDrawable(App.getAssetDrawable(context,
				"cj_icon.png"));
		ivMoreGameImageIcon.setLayoutParams(lp);

		tvMoreGameSoftName = new TextView(context);
		setViewID(tvMoreGameSoftName);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Name, size and type form a column to the right of the icon. Size goes BELOW name and
		// type goes BELOW size, and each is also RIGHT_OF the icon.
		lp.addRule(RelativeLayout.RIGHT_OF, ivMoreGameImageIcon.getId());
		lp.setMargins(dp2px(5), dp2px(6), 0, dp2px(5));
		tvMoreGameSoftName.setText("游戏名称");
		tvMoreGameSoftName.setSingleLine();
		tvMoreGameSoftName.setEllipsize(TruncateAt.END);
		tvMoreGameSoftName.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameSoftName.setTextSize(18);
		tvMoreGameSoftName.setLayoutParams(lp);

		tvMoreGameSize = new TextView(context);
		setViewID(tvMoreGameSize);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, tvMoreGameSoftName.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, ivMoreGameImageIcon.getId());
		tvMoreGameSize.setPadding(dp2px(5), 0, 0, dp2px(5));
		tvMoreGameSize.setText("大小");
		tvMoreGameSize.setSingleLine();
		tvMoreGameSize.setEllipsize(TruncateAt.END);
		tvMoreGameSize.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameSize.setTextSize(12);
		tvMoreGameSize.setLayoutParams(lp);

		tvMoreGameType = new TextView(context);
		setViewID(tvMoreGameType);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, tvMoreGameSize.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, ivMoreGameImageIcon.getId());
		tvMoreGameType.setPadding(dp2px(5), 0, 0, 0);
		tvMoreGameType.setText("类型");
		tvMoreGameType.setSingleLine();
		tvMoreGameType.setEllipsize(TruncateAt.END);
		tvMoreGameType.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameType.setTextSize(12);
		tvMoreGameType.setLayoutParams(lp);

		tvMoreGameSoftCompany = new TextView(context);
		setViewID(tvMoreGameSoftCompany);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Company starts at the type label's right edge but aligns its top with the size label, so
		// it sits in the size row, shifted right by 41dp padding. Version does the same in the
		// type row. Both therefore move sideways with the width of the type text.
		lp.addRule(RelativeLayout.RIGHT_OF, tvMoreGameType.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, tvMoreGameSize.getId());
		tvMoreGameSoftCompany.setPadding(dp2px(41), 0, 0, 0);
		tvMoreGameSoftCompany.setText("公司");
		tvMoreGameSoftCompany.setSingleLine();
		tvMoreGameSoftCompany.setEllipsize(TruncateAt.END);
		tvMoreGameSoftCompany.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameSoftCompany.setTextSize(12);
		tvMoreGameSoftCompany.setLayoutParams(lp);

		tvMoreGameVersion = new TextView(context);
		setViewID(tvMoreGameVersion);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, tvMoreGameType.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, tvMoreGameType.getId());
		tvMoreGameVersion.setPadding(dp2px(41), 0, 0, 0);
		tvMoreGameVersion.setText("版本");
		tvMoreGameVersion.setSingleLine();
		tvMoreGameVersion.setEllipsize(TruncateAt.END);
		tvMoreGameVersion.setTextColor(Constants.BLACK_COLOR);
		tvMoreGameVersion.setTextSize(12);
		tvMoreGameVersion.setLayoutParams(lp);

		iv360 = new ImageView(context);
		setViewID(iv360);
		lp = new RelativeLayout.LayoutParams(dp2px(27), dp2px(27));
		// Badge row below the icon. The first badge is 30dp in from the left, and the second is
		// RIGHT_OF it with a 115dp left margin, which leaves room for tv360 between them.
		lp.addRule(RelativeLayout.BELOW, ivMoreGameImageIcon.getId());
		lp.setMargins(dp2px(30), dp2px(7), 0, 0);
		iv360.setLayoutParams(lp);
		iv360.setImageDrawable(App
				.getAssetDrawable(context, "cj_360_icon.png"));

		tv360 = new TextView(context);
		setViewID(tv360);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, iv360.getId());
		lp.addRule(RelativeLayout.BELOW, ivMoreGameImageIcon.getId());
		// The labels' 13dp top margin, against the badges' 7dp, starts the text 6dp below the top
		// of the 27dp badge images.
		lp.setMargins(dp2px(2), dp2px(13), 0, 0);
		lp.addRule(RelativeLayout.RIGHT_OF, iv360.getId());
		tv360.setLayoutParams(lp);
		tv360.setText("360安全管家认证");
		tv360.setTextColor(Constants.BLACK_COLOR);
		tv360.setTextSize(12);
		tv360.setSingleLine();
		tv360.setEllipsize(TruncateAt.END);

		ivTengXun = new ImageView(context);
		setViewID(ivTengXun);
		lp = new RelativeLayout.LayoutParams(dp2px(27), dp2px(27));
		lp.addRule(RelativeLayout.RIGHT_OF, iv360.getId());
		lp.addRule(RelativeLayout.BELOW, ivMoreGameImageIcon.getId());
		lp.setMargins(dp2px(115), dp2px(7), 0, 0);
		ivTengXun.setLayoutParams(lp);
		ivTengXun.setImageDrawable(App.getAssetDrawable(context,
				"cj_tengxun_icon.png"));

		tvTengXun = new TextView(context);
		setViewID(tvTengXun);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, ivMoreGameImageIcon.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, ivTengXun.getId());
		lp.setMargins(dp2px(2), dp2px(13), 0, 0);
		lp.addRule(RelativeLayout.RIGHT_OF, ivTengXun.getId());
		tvTengXun.setLayoutParams(lp);

		tvTengXun.setTextColor(Constants.BLACK_COLOR);
		tvTengXun.setTextSize(12);
		tvTengXun.setSingleLine();
		tvTengXun.setEllipsize(TruncateAt.END);
		tvTengXun.setText("腾讯手机管家认证");

		// All of these go into the same parent, rlContent, because RelativeLayout rules only
		// resolve against sibling views.
		rlContent.addView(ivMoreGameImageIcon);
		rlContent.addView(tvMoreGameSoftName);
		rlContent.addView(tvMoreGameSize);
		rlContent.addView(tvMoreGameType);
		rlContent.addView(tvMoreGameSoftCompany);
		rlContent.addView(tvMoreGameVersion);
		rlContent.addView(iv360);
		rlContent.addView(tv360);
		rlContent.addView(ivTengXun);
		rlContent.addView(tvTengXun);
		rlHeader.addView(rlContent);
	}

	/**
	 * Gives the view the current value of the static counter Constants.ID and then increments it,
	 * so successive calls, even from different LLMain instances, get increasing ids. Rules such as
	 * BELOW and RIGHT_OF find siblings by these ids, so a view must pass through here before
	 * another view's rule reads its getId().
	 */
	private void setViewID(View view) {
		view.setId(Constants.ID++);
	}

	/**
	 * Converts an int dp value to pixels through App.dip2px, using the context field, so it is
	 * only usable after the constructor has stored that field.
	 */
	private int dp2px(int dip) {
		return App.dip2px(context, dip);
	}

}
