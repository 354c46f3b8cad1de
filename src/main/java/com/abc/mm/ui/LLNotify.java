/*
 * Builds in code a 60-high notification row holding a 56 square icon, a title, a content line and
 * a time label, each single-line and cut with an ellipsis. Text sizes are set in pixels from
 * App.dip2px values, so they do not follow the system font-scale setting that sp units would. The
 * getters let a caller replace the default icon and texts on the existing views; the setters only
 * swap the field.
 */
package com.abc.mm.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.mm.util.App;
import com.abc.mm.util.Constants;

/**
 * Fixed-height notification row. As a RelativeLayout, it places the children by the rules of
 * their layout params: image at the left, title right of it, content below the title, time at the
 * right.
 */
public class LLNotify extends RelativeLayout {

	
	private Context mContext;
	
	//图标
	private ImageView mNotify_image;
	public ImageView getmNotify_image() {
		return mNotify_image;
	}
	public void setmNotify_image(ImageView mNotify_image) {
		this.mNotify_image = mNotify_image;
	}
	//标题
	private TextView mNotify_Title;
	//内容
	private TextView mNotify_Content;
	//时间
	private TextView mNotify_Time;
	
	public TextView getmNotify_Title() {
		return mNotify_Title;
	}
	public void setmNotify_Title(TextView mNotify_Title) {
		this.mNotify_Title = mNotify_Title;
	}
	public TextView getmNotify_Content() {
		return mNotify_Content;
	}
	public void setmNotify_Content(TextView mNotify_Content) {
		this.mNotify_Content = mNotify_Content;
	}
	public TextView getmNotify_Time() {
		return mNotify_Time;
	}
	public void setmNotify_Time(TextView mNotify_Time) {
		this.mNotify_Time = mNotify_Time;
	}
	
	
	public LLNotify(Context context) {
		
		super(context);
		mContext=context;
		// The LinearLayout params carry the fixed 60 height for a LinearLayout parent, while the
		// row's own children use RelativeLayout params.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, App.dip2px(mContext, 60)));
		//整个布局的背景颜色
		setBackgroundColor(Constants.BLACK_COLOR);
		//整个布局的id设置
		setId(android.R.layout.activity_list_item);
		
		//左边部分的显示
		mNotify_image = new ImageView(mContext);
		mNotify_image.setId(Constants.ID++);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(App.dip2px(mContext, 56), App.dip2px(mContext, 56));
		//将左边的画面布局设置为顶部显示
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		//背景颜色
		mNotify_image.setBackgroundColor(Constants.BLACK_COLOR);
		//设置内边距
		int padding =App.dip2px(mContext, 5);
		// The 5 padding on each side leaves a 46 square for the picture inside the 56 box, and the
		// 60-high row holds that box with 4 to spare.
		mNotify_image.setPadding(padding,padding,padding,padding);
		//设置图片的显示为居中裁剪显示
		mNotify_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//插入图片
		mNotify_image.setImageDrawable(App.getAssetDrawable(mContext, "cj_icon.png"));

		//标题部分的内容
		mNotify_Title = new TextView(mContext);
		mNotify_Title.setId(Constants.ID++);
		mNotify_Title.setPadding(padding, 0, 0, 0);
		//设置文字内容
		mNotify_Title.setText("游戏中心");
		//设置一行显示
		mNotify_Title.setSingleLine();
		//超过指定宽度就自动设置为...
		mNotify_Title.setEllipsize(TextUtils.TruncateAt.END);
		//设置文字颜色
		mNotify_Title.setTextColor(Constants.WHILE_COLOR);
		//设置字体大小
		mNotify_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dip2px(mContext, 12));
		//设置布局方式,标题位于图片右侧
		RelativeLayout.LayoutParams lp0=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF reads the image's id, which is set above. The content and time rules below read
		// the title's id in the same way, so each id must be set before the rule that names it.
		lp0.addRule(RelativeLayout.RIGHT_OF, mNotify_image.getId());

		
		//下载内容部分
		mNotify_Content = new TextView(mContext);
		mNotify_Content.setId(Constants.ID++);
		mNotify_Content.setLines(1);
		// The left padding matches the title's 5, so with ALIGN_LEFT the two texts start at the
		// same x.
		mNotify_Content.setPadding(padding, App.dip2px(mContext, 1), 0, 0);
		//设置文字内容
		mNotify_Content.setText("游戏内容");
		//设置字体颜色
		mNotify_Content.setTextColor(Constants.FONT_COLOR);
		//设置字体大小
		mNotify_Content.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dip2px(mContext, 8));
		//设置一行显示
		mNotify_Content.setSingleLine();
		//设置text的省略号
		mNotify_Content.setEllipsize(TextUtils.TruncateAt.END);
		//设置布局方式
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//与标题左对齐
		lp1.addRule(RelativeLayout.ALIGN_LEFT, mNotify_Title.getId());
		//位于标题的下方
		lp1.addRule(RelativeLayout.BELOW, mNotify_Title.getId());


		//时间部分的设置
		mNotify_Time = new TextView(mContext);
		mNotify_Time.setId(Constants.ID++);
		mNotify_Time.setText("08:59");
		mNotify_Time.setSingleLine();
		mNotify_Time.setEllipsize(TextUtils.TruncateAt.END);
		mNotify_Time.setTextColor(Constants.FONT_COLOR);
		mNotify_Time.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dip2px(mContext, 8));
		RelativeLayout.LayoutParams lp2 =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		//与标题顶部对齐
		lp2.addRule(RelativeLayout.ALIGN_TOP,mNotify_Title.getId());
		//居右显示
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		// The layout params' rules, not the adding order, place the children.
		addView(mNotify_image,lp);
		addView(mNotify_Title,lp0);
		addView(mNotify_Content,lp1);
		addView(mNotify_Time,lp2);
	}
	
	
	
}
