/*
 * Shows a paged list of game news and activity items. onActivityCreated wires a
 * GameNewsListDataLoader for "/apiv2/gameActive.php" with argument "0" into a PageableAdapter,
 * which serves as both adapter and scroll listener, on the list view that onCreateView created. A
 * tapped row reads its _id from the loader's value list and opens InfoActivityV2 with
 * "/apiv3/activity_item.php". getView fills the title, content, time and icon of each row from a
 * recycled view cache.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.abstracts.AbstractPageableAdapter;
import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.bean.GameNewsBean;
import com.cydero.android.gamemarket.dataloader.GameNewsListDataLoader;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.GameNewsListItemViewCache;
import com.jalletro.library.R;

/**
 * <p>
 * Title: NetGameNewsListFragment.java
 * </p>
 * 
 * <p>
 * Description: 游戏资讯列表界面
 * </p>
 * 
 */

public class NetGameNewsListFragment extends BaseFragment {

	private ListView listView;

	private GameNewsListDataLoader dataLoader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataLoader = new GameNewsListDataLoader(context, "/apiv2/gameActive.php", "0");
		PageableAdapter adapter = new PageableAdapter(listView, context, dataLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle receive = new Bundle();
				// The click position indexes the loader's value list directly, which only lines up
				// while the list view has no header views ahead of the items.
				receive.putInt("id", dataLoader.getValueList().get(position)._id);
				receive.putString("request", "/apiv3/activity_item.php");
				ApplicationUtil.jumpToActivity(context, InfoActivityV2.class, receive);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	private class PageableAdapter extends AbstractPageableAdapter<GameNewsBean> {

		public PageableAdapter(ListView listView, Context context, AbstractListDataLoader<GameNewsBean> dataLoader) {
			super(listView, context, dataLoader);
		}

		/**
		 * These are scratch fields that each getView call overwrites, not per-row state.
		 */
		private GameNewsListItemViewCache viewCache;
		private GameNewsBean bean;
		private ImageView ivIcon;
		private TextView tvNewsTitle;
		private TextView tvNewsContent;
		private TextView tvTime;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflation and view lookup happen only for new rows; a recycled row reuses the cache
			// stored in its tag.
			if (convertView == null) {
				convertView = NetGameNewsListFragment.this.context.getLayoutInflater()
						.inflate(R.layout.item_list_game_news, parent, false);
				viewCache = new GameNewsListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (GameNewsListItemViewCache) convertView.getTag();
			}
			bean = (GameNewsBean) getItem(position);
			ivIcon = viewCache.getIconIV();
			tvNewsTitle = viewCache.getTitleTV();
			tvNewsContent = viewCache.getContentTV();
			tvTime = viewCache.getTimeTV();
			tvNewsTitle.setText(bean.newsTitle);
			tvNewsContent.setText(bean.newsContent);
			tvTime.setText(bean.time);
			// Here the image loader gets the fragment's list view and the adapter's context, while
			// the server list's addView passes null for the view. The show and save flags come
			// from the enclosing fragment.
			ImageUtil.setImageViewBitmap(getContext(), NetGameNewsListFragment.this.listView, ivIcon, bean.imgUrl,
					R.drawable.ic_empty, isShowIcon, isSaveIcon);
			return convertView;
		}
	}
}
