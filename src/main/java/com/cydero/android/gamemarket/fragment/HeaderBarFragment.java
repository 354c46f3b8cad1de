/*
 * Builds the top bar, with a search button, an account button and a button that opens a small
 * popup menu. The popup window is created on the first tap and kept in fields; later taps only
 * show it again. Each menu entry opens a manage, settings or about screen and then closes the
 * popup. The host activity is captured in onCreate, and every listener uses it as the context for
 * these screen changes.
 */
package com.cydero.android.gamemarket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydero.android.gamemarket.AboutActivity;
import com.cydero.android.gamemarket.SearchActivity;
import com.cydero.android.gamemarket.SettingActivity;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.jalletro.library.R;

public class HeaderBarFragment extends Fragment {
	//context
	private Activity context;
	
	private PopupWindow popupWindow;
	private LinearLayout ll;
	private ListView lv;
	private ImageButton ibtnPop;
	
	/**
	 * The order here must match the case numbers in the popup's click switch: 0 is manage, 1 is
	 * settings, 2 is about.
	 */
	private String[] titles = {"管理", "设置", "关于"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_header_bar, null);
		
		//初始化
		init(view);
		
		return view;
	}
	
	public void init(View view){
		//搜索
		view.findViewById(R.id.ibtn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationUtil.jumpToActivity(context, SearchActivity.class, null);
			}
		});
		
		//popupListVew
		ibtnPop = (ImageButton) view.findViewById(R.id.ibtn_pop);
		ibtnPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		
		//登陆
		view.findViewById(R.id.ibtn_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationUtil.jumpToActivity(context, AccountActivityV2.class, null);
			}
		});
	}
	
	//展示popupwindow
	public void showPopupWindow(){
		int x = 0;
		// The vertical offset from the top is one and a half times the button's bottom edge, in
		// integer math; a bottom of 49 gives 49*3/2 = 73.
		int y =  (ibtnPop.getBottom()) * 3 / 2;
		
		// Later taps reuse the window and list built on the first tap, so the adapter and listener
		// are set only once.
		if (popupWindow != null) {
			popupWindow.showAtLocation(ibtnPop.getRootView(), Gravity.TOP|Gravity.RIGHT, x, y);
		}else{
			ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_list, null);
			
			lv = (ListView) ll.findViewById(R.id.lv);
			lv.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_item, R.id.tv, titles));
			
			popupWindow = new PopupWindow(context);
			WindowManager wm = context.getWindowManager();
			// The popup is one fifth of the display width; a 1080-pixel-wide display gives 216.
			popupWindow.setWidth(wm.getDefaultDisplay().getWidth() / 5);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			// With outside touches enabled, focus on and a background drawable set, a tap outside
			// the popup closes it.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(ll);
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alpha));
			popupWindow.showAtLocation(ibtnPop.getRootView(), Gravity.TOP|Gravity.RIGHT, x, y);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						//管理
						ApplicationUtil.jumpToActivity(context, ManageActivityV2.class, null);
						break;
					case 1:
						//设置
						ApplicationUtil.jumpToActivity(context, SettingActivity.class, null);
						break;
					case 2:
						//关于
						ApplicationUtil.jumpToActivity(context, AboutActivity.class, null);
						break;
					default:
						break;
					}
					
					// Every tap on an entry closes the popup, including positions that match no
					// case.
					popupWindow.dismiss();
				}
			});
		}
	}
}
