/*
 * Draws a tab header of text labels over a ViewPager of child fragments, with a cursor image that
 * slides under the selected tab. Items come from newInstance, or are rebuilt from the arguments in
 * onCreate when the fragment is recreated. onCreate sets the tab width, onCreateView builds the
 * labels, and onActivityCreated attaches the pager adapter and highlights tab 0. Each page change
 * recolors the labels, animates the cursor and reports page end and start to MobclickAgent. curTab
 * links the animation to the analytics and must only change in doUmeng.
 */
package com.cydero.android.gamemarket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.HeaderBeanV2;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

public class TabHeaderFragment extends Fragment implements
		ViewPager.OnPageChangeListener{
	
	protected View view;
	
	/**
	 * Call this with at least one item. onCreate divides by the item count, so zero items throws
	 * ArithmeticException. The items are also kept in the arguments (text, tag, the content's class
	 * and arguments), so the copy the framework rebuilds after a recreation gets them back.
	 */
	public static TabHeaderFragment newInstance(HeaderBeanV2 ... items) {
		TabHeaderFragment f = new TabHeaderFragment();
		f.setHeader(items);
		Bundle args = new Bundle();
		for (int i = 0; i < items.length; i++) {
			// Each item i is stored under the keys "item"+i and "args"+i, e.g. "item0" holds text,
			// tag and class name.
			args.putStringArray("item" + i, new String[] { items[i].text, items[i].tag, items[i].content.getClass().getName() });
			args.putBundle("args" + i, items[i].content.getArguments());
		}
		f.setArguments(args);
		
		return f;
	}
	
	public LinearLayout tabs;
	public ViewPager viewPager;
	/**
	 * Set only through setHeader, which also sizes tvs to match.
	 */
	private HeaderBeanV2 [] items;
	private int itemNums;
	private TextView [] tvs;
	private int colorRed;
	private int colorWhite;
	
	/**
	 * Must run before onCreateView, because initView fills the tvs array allocated here.
	 */
	protected void setHeader(HeaderBeanV2 ... items) {
		this.items = items;
		itemNums = items.length;
		tvs = new TextView[itemNums];
	}
	
	public static final int BG_2HEADER = 2;
	public static final int BG_3HEADER = 3;
	private ImageView cursor;
	/**
	 * Width of one tab in pixels, e.g. a 1080-pixel screen with 3 tabs gives 360.
	 */
	private int distance;
	protected MarketApplication application;
	protected Activity context;
	protected DBAdapter dbAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		if (items == null) {
			// Each item left two argument entries, so half the count is the item count, e.g. 6
			// entries give 3 items. This only holds while the arguments contain no other keys.
			HeaderBeanV2[] restored = new HeaderBeanV2[getArguments().size() / 2];
			for (int i = 0; i < restored.length; i++) {
				String[] item = getArguments().getStringArray("item" + i);
				// Each child fragment is rebuilt from its saved class name and arguments.
				restored[i] = new HeaderBeanV2(item[0], item[1], Fragment.instantiate(context, item[2], getArguments().getBundle("args" + i)));
			}
			setHeader(restored);
		}
		application = (MarketApplication) context.getApplication();
		dbAdapter = application.getDBAdapter();
		colorRed = getResources().getColor(R.color.tabRed);
		colorWhite = getResources().getColor(R.color.white);
		distance = ApplicationUtil.getScreenWidth(context) / itemNums;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Pages are added through the child fragment manager, so they are nested in this fragment.
		FragmentPagerAdapter mPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(mPagerAdapter);
		
		// Starts with the first label highlighted, matching curTab's initial 0.
		setTab(0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_tab_header, null);
		initView();
		return view;
	}
	
	/**
	 * Called with the item count: 2 or 3 tabs pick a matching bar and cursor image, and any other
	 * count hides both the bar and the cursor.
	 */
	public void setModle(int modle) {
		switch (modle) {
		case BG_2HEADER:
			tabs.setBackgroundResource(R.drawable.bg_2header_bar);
			cursor.setImageResource(R.drawable.scroll_line_2);
			break;
		case BG_3HEADER:
			tabs.setBackgroundResource(R.drawable.bg_3header_bar);
			cursor.setImageResource(R.drawable.scroll_line_3);
			break;
		default:
			tabs.setVisibility(View.GONE);
			cursor.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * All labels are reset to white before the chosen one turns red; position must be below
	 * itemNums.
	 */
	protected void setTab(int position) {
		for (int i = 0; i < itemNums; ++i){
			tvs[i].setTextColor(colorWhite);
		}
		tvs[position].setTextColor(colorRed);
	}
	
	private void initView() {

		cursor = (ImageView) view.findViewById(R.id.cursor);
		tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
		setModle(itemNums);
		
		// One shared params object with zero width and weight 1 makes the labels split the row
		// evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		for (int i = 0; i < itemNums; ++i) {
			tvs[i] = new TextView(context);
			tvs[i].setLayoutParams(params);
			tvs[i].setGravity(Gravity.CENTER);
			tvs[i].setTextColor(colorWhite);
			tvs[i].setTextSize(16);
			tvs[i].setText(items[i].text);
			// A click highlights the label and moves the pager, which then calls onPageSelected
			// when the page changes.
			tvs[i].setOnClickListener(new MyOnClickListener(i));
			tabs.addView(tvs[i]);
		}
		
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
	}

	private int curTab = 0;
	private int preTab = 0;
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int index) {
		setTab(index);
		Animation animation = null;
		// Indices 0 to 2 have their own case and any later one moves straight from the previous
		// tab. curTab still holds the previous tab here, which gives the start offset, so doUmeng
		// must run after this switch.
		switch(index){
		case 0:
			if (curTab == 1) {
				animation = new TranslateAnimation(distance, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(distance * 2, 0, 0, 0);
			}
			break;
		case 1:
			if (curTab == 0) {
				animation = new TranslateAnimation(0, distance, 0, 0);
			} else {
				animation = new TranslateAnimation(distance * 2, distance, 0, 0);
			}
			break;
		case 2:
			// With distance 360, going from tab 0 to 2 slides the cursor from 0 to 720 pixels.
			if (curTab == 0) {
				animation = new TranslateAnimation(0, distance * 2, 0, 0);
			} else {
				animation = new TranslateAnimation(distance, distance * 2, 0, 0);
			}
			break;
		default:
			animation = new TranslateAnimation(distance * curTab, distance * index, 0, 0);
			break;
		}
		// The animation does not move the view itself, so fillAfter keeps the cursor drawn at its
		// end offset.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		doUmeng(index);
	}
	
	/**
	 * Moves the old tab into preTab, then closes that tab's analytics page and opens the new one.
	 */
	private void doUmeng(int position) {
		preTab = curTab;
		curTab = position;
		MobclickAgent.onPageEnd(items[preTab].tag);
		MobclickAgent.onPageStart(items[curTab].tag);
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			setTab(index);
			viewPager.setCurrentItem(index);
		}

	}
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the same stored fragment instance each time instead of creating one.
		 */
		@Override
		public Fragment getItem(int position) {
			return items[position].content;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}
		
		/**
		 * Left empty, so pages scrolled out of range stay attached instead of being detached as
		 * the base class would do.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
	}
	
	/**
	 * Together with onPause, this pairs a page start and end for the current tab's tag whenever
	 * the fragment is shown or hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(items[curTab].tag);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(items[curTab].tag);
	}
	
}
