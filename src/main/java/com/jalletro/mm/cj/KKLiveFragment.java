/*
 * Hosts the live-room grid: it builds a KKDataLoader for the kk endpoint, joins it to a KKAdapter
 * and a LoadPrompt, and starts the first page load. Tapping a cell opens that room by id through
 * KKUtil, and a pulsing button opens the account screen. The button is kept in a static field so
 * that the static isUserLogin can show or hide it from elsewhere, and onDestroyView clears it.
 * onCreateView must store the inflated layout in view before onActivityCreated, which reads it.
 */
package com.jalletro.mm.cj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cydero.android.gamemarket.R;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.fragment.BaseFragment;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.M95Log;
import com.jalletro.mm.pay.MMPay;
import com.jalletro.mm.util.KKUtil;
import com.galmeto.meshow.KKLive;

public class KKLiveFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private PullToRefreshGridView mPullRefreshGridView;
	private KKDataLoader mKKDataLoader;
	private KKAdapter mKKAdapter;
	static ImageButton iv_kk_anim;
	
	private LoadPrompt loadPrompt;
	
	@Override
	public void onAttach(Activity activity) {
		KKLive.init(getActivity());
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout goes into the inherited view field, which initLoginAnim and LoadPrompt read
		// later.
		return view = inflater.inflate(R.layout.kk_frag_live, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initLoginAnim();
		mKKDataLoader = new KKDataLoader(getActivity(), "/kk/index.php", "kk");
		mPullRefreshGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.kk_live_grid);
		loadPrompt = new LoadPrompt(view, new LoadPrompt.ReloadCallback()
		{
			@Override
			public void reload()
			{
				mKKDataLoader.executeTask();
			}
		});
		// The adapter needs the loader and the prompt, and its constructor makes itself the
		// loader's callback, so the first executeTask below reports to it; Mode.BOTH lets both
		// pull directions fetch the next page.
		mKKAdapter = new KKAdapter(getActivity(), mPullRefreshGridView, mKKDataLoader, loadPrompt);
		mPullRefreshGridView.setOnRefreshListener(mKKAdapter);
		mPullRefreshGridView.setAdapter(mKKAdapter);
		mPullRefreshGridView.setOnItemClickListener(this);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		loadPrompt.init();
		// The loading state shows until the first result, when notifyKKDataChanged hides it or
		// switches it to reload.
		loadPrompt.showLoading();
		mKKDataLoader.executeTask();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KKData bean = mKKAdapter.getData().get(position);
		if(bean != null) {
			int roomId = 0;
			try {
				// A roomId that is not a number is logged, and room 0 is opened.
				roomId = Integer.parseInt(bean.roomId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			KKUtil.goLiveRoom(getActivity(),roomId);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_kk_anim:
			Intent accountIntent = new Intent(getActivity(),AccountActivityV2.class);
			getActivity().startActivity(accountIntent);
			break;
		default:
			break;
		}
	}
	
	public void purchaseKKLiveRoom(KKData bean)
	{
		try
		{
			if(bean != null)
			{
				// Billing runs only when the online count parses to more than 100; a count that is
				// not a number throws, and the error is logged instead.
				if ((Integer.valueOf(bean.number)) > 100)
				{
					MMPay.getInstance(getActivity()).billing();
				}
			}
		}
		catch (Exception e)
		{
			M95Log.e("kk", "KKLiveFragment billing() error" +e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void initLoginAnim() {
		// iv_kk_anim is static, so this setup runs only while it is still null. onDestroyView
		// clears it, so the next view of this page gets the setup again.
		if ( iv_kk_anim == null) {
			iv_kk_anim = (ImageButton) view.findViewById(R.id.iv_kk_anim);
			iv_kk_anim.setOnClickListener(this);
	        // Pulses the button without end: opacity goes from 0.7 to 1 and size from 80% to 100%
	        // around its centre, 500 ms each way, reversing every cycle.
	        AnimationSet animSet = new AnimationSet(true);
	        AlphaAnimation alphaAnim = new AlphaAnimation(0.7f, 1.0f);
	        alphaAnim.setDuration(500);
	        alphaAnim.setRepeatMode(Animation.REVERSE);
	        alphaAnim.setRepeatCount(Animation.INFINITE);
	        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        scaleAnim.setDuration(500);
	        scaleAnim.setRepeatMode(Animation.REVERSE);
	        scaleAnim.setRepeatCount(Animation.INFINITE);
	        animSet.addAnimation(alphaAnim);
	        animSet.addAnimation(scaleAnim);
	        iv_kk_anim.startAnimation(animSet);
	        // The first visibility follows the stored login state.
	        isUserLogin(new Config(getActivity()).isLogin());
		}  
    }
	
	@Override
	public void onDestroyView() {
		iv_kk_anim = null;
		super.onDestroyView();
	}

	/**
	 * Hides the button for a logged-in user and shows it otherwise; it does nothing while no view
	 * holds the button.
	 */
	public static void isUserLogin(boolean isLogin) {
        if ( iv_kk_anim != null) {
        	if (isLogin) {
				iv_kk_anim.setVisibility(View.GONE);
			}else {
				iv_kk_anim.setVisibility(View.VISIBLE);
			}
        }
    }
	
	
}
