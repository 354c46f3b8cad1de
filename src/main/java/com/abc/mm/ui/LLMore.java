/*
 * Builds the full-screen layout in code, starting with a 45-high title bar that holds a return
 * button, a thin decoration image and a centred title. A ListView sits below the bar, and a
 * loading overlay with a spinner and a text starts hidden. Everything is placed by RelativeLayout
 * rules that name sibling ids, so each id is set before another view's rule reads it. Getters hand
 * out the title bar, button, list, overlay and its parts; setters only swap the stored reference,
 * not the child in the layout.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

/**
 *更多应用中布局初始化
 */
public class LLMore extends RelativeLayout {

	//上下文对象
	private Context mContext;                                 
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	//标题
	private RelativeLayout mRelativeLayout1;
	public RelativeLayout getmRelativeLayout1() {
		return mRelativeLayout1;
	}
	public void setmRelativeLayout1(RelativeLayout mRelativeLayout1) {
		this.mRelativeLayout1 = mRelativeLayout1;
	}
	
	//进度显示
	private RelativeLayout mRelativeLayout2;
	public RelativeLayout getmRelativeLayout2() {
		return mRelativeLayout2;
	}
	public void setmRelativeLayout2(RelativeLayout mRelativeLayout2) {
		this.mRelativeLayout2 = mRelativeLayout2;
	}
	
	//返回按钮
	private ImageButton mBtn_return;
	public ImageButton getmBtn_return() {
		return mBtn_return;
	}
	public void setmBtn_return(ImageButton mBtn_return) {
		this.mBtn_return = mBtn_return;
	}
	
	private ImageView mDecorateImage;
	//标题
	private TextView mText;
	public TextView getmText() {
		return mText;
	}
	public void setmText(TextView mText) {
		this.mText = mText;
	}
	
	//列表
	private ListView mListView;
	/**
	 * 方法getmListView
	 * @return mListView 返回 ListView
	 */
	public ListView getmListView() {
		return mListView;
	}
	/**
	 * 方法setmListView
	 * @param mListView设置 mListView 
	 */
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}
	
	//进度条
	private ProgressBar mProgressBar;  
	//进度条里的text
	private TextView mProgressText; 
	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}
	public void setmProgressBar(ProgressBar mProgressBar) {
		this.mProgressBar = mProgressBar;
	}
	public TextView getmProgressText() {
		return mProgressText;
	}
	public void setmProgressText(TextView mProgressText) {
		this.mProgressText = mProgressText;
	}
	
	
	public LLMore(Context context) {
		super(context);
		mContext=context;
		//更多应用的最大整体外层父布局
		setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		//整体布局的背景
		setBackgroundDrawable(App.getAssetDrawable(mContext, "cj_more_list_back.png"));
		//标题部分布局
		mRelativeLayout1 = new RelativeLayout(mContext);
		mRelativeLayout1.setId(Constants.ID++);  
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
				App.dip2px(mContext, 45), App.dip2px(mContext, 45));
		// Aligning to both the left and right parent edges stretches the title bar across the full
		// width and overrides the 45 width given above, so only the 45 height takes effect.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		//标题背景及布局
		mRelativeLayout1.setBackgroundDrawable(App.getAssetDrawable(mContext, "cj_more_list_title.png"));  
		//设置返回按钮
		mBtn_return = new ImageButton(mContext);  
		mBtn_return.setId(Constants.ID++);
		Drawable draw1 = App.getAssetDrawable(mContext, "cj_return_focus.png"),
				draw2 = App.getAssetDrawable(mContext, "cj_return_normal.png");
		
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int [] {android.R.attr.state_pressed}, draw1);  
		sld.addState(new int [] {android.R.attr.state_focused}, draw1); 
		sld.addState(new int[]{}, draw2);  
		mBtn_return.setBackgroundDrawable(sld);
		int layout_length = App.dip2px(mContext, 30);
		int margin_size = App.dip2px(mContext, 7);
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(
				layout_length, layout_length);
		// The 30 square button plus 7 margins above and below uses 7 + 30 + 7 = 44 of the bar's 45
		// height, in App.dip2px units.
		lp2.setMargins(margin_size, margin_size, margin_size, margin_size);//设置返回按钮的边距
		//设置图片在ImageButton的中间位置
		mBtn_return.setScaleType(ImageView.ScaleType.CENTER);
		//设置装饰条
		mDecorateImage = new ImageView(mContext);
		mDecorateImage.setId(Constants.ID++);
		RelativeLayout.LayoutParams lpDecorate=new RelativeLayout.LayoutParams(
				App.dip2px(mContext, 5), LayoutParams.FILL_PARENT);
		// RIGHT_OF reads the return button's id, which is set above. The 20 left margin adds to
		// the button's 7 right margin, so the strip starts 27 past the button.
		lpDecorate.addRule(RelativeLayout.RIGHT_OF, mBtn_return.getId());
		lpDecorate.setMargins(App.dip2px(mContext, 20), 0, 0, 0);
		//设置资源图片
		mDecorateImage.setImageDrawable(App.getAssetDrawable(mContext, "cj_more_list_decorate.png"));
		
		//标题text初始化
		mText = new TextView(mContext);
		mText.setId(Constants.ID++);
		//设置标题布局
		RelativeLayout.LayoutParams lp3=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The title is centred in the whole title bar, not in the space beside the button, so it
		// stays in the middle whatever the button's width.
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		//居中显示
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		mText.setGravity(Gravity.CENTER);
		//设置字体大小
		mText.setTextSize(24);
		//设置文字内容
		mText.setText("更多应用");
		//设置一行显示
		mText.setSingleLine();
		//超过指定宽度就自动设置为...
		mText.setEllipsize(TextUtils.TruncateAt.END);
		//设置文字颜色
		mText.setTextColor(Constants.WHILE_COLOR);
		//添加到标题布局中
		mRelativeLayout1.addView(mBtn_return, lp2);
		mRelativeLayout1.addView(mDecorateImage, lpDecorate);
		
		mRelativeLayout1.addView(mText, lp3);
		//列表部分
		// 获取分割线的距离 
        int dividerHeight = App.dip2px(mContext, 4);
		mListView = new ListView(mContext);
		mListView.setId(Constants.ID++);
		// The final id is android.R.id.list, the id ListActivity looks up for its list. The
		// counter value set just before is replaced, although the counter has still advanced.
		mListView.setId(android.R.id.list);
		
		mListView.setDivider(null);
		//分割线高度
		mListView.setDividerHeight(dividerHeight);
		//设置为透明
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDrawingCacheEnabled(true);
		
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lp4.setMargins(dividerHeight, App.dip2px(mContext, 2), dividerHeight, dividerHeight);
		lp4.addRule(RelativeLayout.BELOW,mRelativeLayout1.getId());
		lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);

		//进度条的部分
		mRelativeLayout2 = new RelativeLayout(mContext);
		mRelativeLayout2.setId(Constants.ID++);
		RelativeLayout.LayoutParams lp5=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//初始并不显示
		mRelativeLayout2.setVisibility(View.GONE);
		mRelativeLayout2.setBackgroundColor(Constants.PROGRESS_BK_COLOR);
		mProgressBar = new ProgressBar(mContext);
		mProgressBar.setId(Constants.ID++);
		
		RelativeLayout.LayoutParams lp6=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.addRule(RelativeLayout.CENTER_IN_PARENT);
		//默认这个是已经显示的
		mProgressBar.setVisibility(android.view.View.VISIBLE);

		mProgressText = new TextView(mContext);
		mProgressText.setId(Constants.ID++);
		RelativeLayout.LayoutParams lp7=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		//在进度条的底部
		lp7.addRule(RelativeLayout.BELOW,mProgressBar.getId());
		//水平方向上居中
		lp7.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		mProgressText.setText("数据加载中...");
		mProgressText.setSingleLine();
		mProgressText.setEllipsize(TextUtils.TruncateAt.END);
		mProgressText.setTextColor(Constants.WHILE_COLOR);
		
		//最后整体布局
		mRelativeLayout2.addView(mProgressBar,lp6);
		mRelativeLayout2.addView(mProgressText,lp7);
		
		
		
		// Passing the params to addView is what applies them; the title bar's lp is not set on it
		// any other way.
		addView(mRelativeLayout1,lp);
		addView(mListView,lp4);
		addView(mRelativeLayout2,lp5);
		
		
	}
	
	
	
}
