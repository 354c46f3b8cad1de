/*
 * Shows live-room entries in a pull-to-refresh grid and drives paging through a KKDataLoader. The
 * adapter reads the loader's own list, so rows appear as soon as the loader appends a page, and
 * each pull, up or down, asks the loader for its next page. When a load finishes, the loader calls
 * notifyKKDataChanged, which hides the LoadPrompt or switches it to reload, redraws the grid and
 * ends the pull animation. The constructor must run before any pull, since it registers the
 * adapter as the loader's callback.
 */
package com.jalletro.mm.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cydero.android.gamemarket.R;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.util.ImageUtil;

import java.util.List;

public class KKAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListener2<GridView>, KKDataLoader.IOnCallBack
{
	private KKViewHodler mViewHolder;
	private List<KKData> mList;
	private Context mContext;
	protected KKDataLoader mKKDataLoader;
	protected PullToRefreshGridView mGridView;
	private LoadPrompt mloadPrompt;
	 
	/**
	 * Keeps the list object that getDataList returns, so getCount and getView see pages that the
	 * loader adds later without any hand-off.
	 */
	public KKAdapter(Context c, PullToRefreshGridView grid, KKDataLoader KKDataLoader, LoadPrompt loadPrompt){
		mContext = c;
		mKKDataLoader = KKDataLoader;
		mList = KKDataLoader.getDataList();
		mGridView = grid;
		mKKDataLoader.setOnCallBack(this);
		mloadPrompt = loadPrompt;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// On first use of a cell, the four child views are looked up once and kept in the tag; a
		// recycled cell takes its holder back from the tag, so mViewHolder always points at the
		// cell being filled.
		if (convertView == null)
		{
			mViewHolder = new KKViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_item, null);
			mViewHolder.iv_girl = (ImageView) convertView.findViewById(R.id.iv_live_girl);
			mViewHolder.iv_star = (ImageView) convertView.findViewById(R.id.iv_live_star);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (KKViewHodler) convertView.getTag();
		}
		ImageUtil.setImageViewBitmap(mContext, parent, 
				mViewHolder.iv_girl, 
				mList.get(position).ImageUrl, 
				R.drawable.cj_kk_default, true, true);
		// The week-star badge wins over the new-star badge: newStar 1 with weekStar 1 gives idx 2
		// and the week-star image, and with neither flag set, resource -1 is passed.
		int idx = 0;
		if(mList.get(position).newStar == 1) {
			idx = 1;
		}
		if (mList.get(position).weekStar == 1) {
			idx = 2;
		}
		if (idx == 1) {
			mViewHolder.iv_star.setImageResource(R.drawable.cj_kk_newstar);
		} else if (idx == 2) {
			mViewHolder.iv_star.setImageResource(R.drawable.cj_kk_weekstar);
		} else {
			mViewHolder.iv_star.setImageResource(-1);
		}
		mViewHolder.tv_name.setText(mList.get(position).nickName.trim());
		mViewHolder.tv_number.setText(mList.get(position).number);
		
		return convertView;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		mKKDataLoader.executeTask();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		mKKDataLoader.executeTask();
	}

	@Override
	public void notifyKKDataChanged()
	{
		// isHavaDatas turns true after the first non-empty page and nothing in these files resets
		// it, so once any data has loaded, the reload prompt is not shown again.
		if(mKKDataLoader.isHavaDatas)
		{
			mloadPrompt.unShow();
		}
		else
		{
			mloadPrompt.showReload();
		}
		notifyDataSetChanged();
		// This also runs after the first load and after network retries, not only after a user
		// pull.
		mGridView.onRefreshComplete();
	}
	
	public List<KKData> getData()
	{
		return mList;
	}
	
	public class KKViewHodler
	{
		public ImageView iv_girl;
		public ImageView iv_star;
		public TextView tv_name;
		public TextView tv_number;
	}
}
