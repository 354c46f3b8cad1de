/*
 * Shows a list of albums loaded by a paging data loader from "/api/special.php", and opens the
 * album's game list when a row is tapped. onCreateView must run first: it inflates the layout and
 * finds the ListView, which onActivityCreated then wires to an adapter that also receives scroll
 * events. The click handler looks up the album by indexing the loader's value list with the
 * clicked position.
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

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.abstracts.AbstractPageableAdapter;
import com.cydero.android.gamemarket.bean.AlbumBean;
import com.cydero.android.gamemarket.dataloader.AlbumListDataLoader;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.AlbumListItemViewCache;
import com.jalletro.library.R;

/**
 * 专辑页面
 */
public class GameAlbumFragment extends BaseFragment {

	/**
	 * Set in onCreateView, so it is null until the view exists; also passed to ImageUtil by the
	 * adapter.
	 */
	private ListView listView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Declared final so the anonymous click listener below can read its value list.
		final AlbumListDataLoader dataLoader = new AlbumListDataLoader(context, "/api/special.php", "0");
		PageableAdapter adapter = new PageableAdapter(listView, context, dataLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				Bundle bundle = new Bundle();
				// The selected album's _id is passed under the key "id" for AlbumGameListActivity
				// to read.
				bundle.putInt("id", dataLoader.getValueList().get(position)._id);
				ApplicationUtil.jumpToActivity(context,
						AlbumGameListActivity.class, bundle);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stored in the inherited view field; with a null root no parent layout parameters are
		// applied.
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	private class PageableAdapter extends AbstractPageableAdapter<AlbumBean> {

		/**
		 * These fields are rewritten on every getView call and carry no state from one row to the
		 * next.
		 */
		private AlbumListItemViewCache viewCache;
		private AlbumBean bean;
		private ImageView ivImg;
		private TextView tvName;
		private TextView tvNum;
		private TextView tvTime;

		public PageableAdapter(ListView listView, Context context,
				AbstractListDataLoader<AlbumBean> dataLoader) {
			super(listView, context, dataLoader);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A freshly inflated row gets a new view cache as its tag, while a recycled row reuses
			// the cache stored when it was first inflated.
			if (null == convertView) {
				convertView = GameAlbumFragment.this.context.getLayoutInflater().inflate(
						R.layout.item_list_album, parent, false);

				viewCache = new AlbumListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (AlbumListItemViewCache) convertView.getTag();
			}

			bean = (AlbumBean) getItem(position);
			ivImg = viewCache.getIvImg();
			tvName = viewCache.getTvName();
			tvNum = viewCache.getTvNum();
			tvTime = viewCache.getTvTime();

			ImageUtil.setImageViewBitmap(getContext(), GameAlbumFragment.this.listView, ivImg,
					bean.imgUrl, R.drawable.pic_empty, GameAlbumFragment.this.isShowIcon,
					GameAlbumFragment.this.isSaveIcon);

			tvName.setText(bean.name);
			// The count is prefixed with a label meaning "game count".
			tvNum.setText("游戏数量：" + bean.num);
			tvTime.setText(bean.time);

			return convertView;
		}
	}
}
