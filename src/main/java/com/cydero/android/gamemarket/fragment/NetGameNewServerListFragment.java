/*
 * Shows a paged list of newly opened game servers, grouped by opening day. onCreateView inflates
 * the list and keeps listView; onActivityCreated then builds a NewServerListDataLoader for
 * "/apiv2/server.php" with argument "2" and a PageableAdapter, so onCreateView must run first. For
 * each OpenServerBean row, getView sets a date badge and stacks one entry per NewServerBean, each
 * built by addView. Every entry carries its bean as a tag and sends clicks to onClick, which opens
 * InfoActivityV2 for that game.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.abstracts.AbstractPageableAdapter;
import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.bean.NewServerBean;
import com.cydero.android.gamemarket.bean.OpenServerBean;
import com.cydero.android.gamemarket.dataloader.NewServerListDataLoader;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.NewServerListItemViewCache;
import com.jalletro.library.R;

/**
 * <p>
 * Title: NetGameNewServerListFragment.java
 * </p>
 * 
 */

public class NetGameNewServerListFragment extends BaseFragment implements View.OnClickListener {

	private ListView listView;

	private NewServerListDataLoader dataLoader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataLoader = new NewServerListDataLoader(context, "/apiv2/server.php", "2");
		PageableAdapter adapter = new PageableAdapter(listView, context, dataLoader);
		listView.setAdapter(adapter);
		// The adapter also receives scroll events; its base class holds the list view and loader,
		// so any scroll-driven loading happens there.
		listView.setOnScrollListener(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setBackgroundColor(getResources().getColor(R.color.bg_gameinfo));
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only entries built by addView register this fragment as their click listener and carry a
		// NewServerBean tag; a view with a null tag does nothing.
		NewServerBean itemBean = (NewServerBean) v.getTag();
		if (itemBean != null) {
			Bundle receive = new Bundle();
			// The detail screen gets the game id, not a server id, together with the endpoint it
			// should query.
			receive.putInt("id", itemBean.gameId);
			receive.putString("request", "/apiv2/server_item.php");
			ApplicationUtil.jumpToActivity(context, InfoActivityV2.class, receive);
		}
	}

	private class PageableAdapter extends AbstractPageableAdapter<OpenServerBean> {

		public PageableAdapter(ListView listView, Context context, AbstractListDataLoader<OpenServerBean> dataLoader) {
			super(listView, context, dataLoader);
		}

		/**
		 * These are scratch fields that each getView call overwrites; they carry nothing from one
		 * row to the next.
		 */
		private NewServerListItemViewCache viewCache;
		private OpenServerBean openBean;
		private TextView tv_date;
		private LinearLayout ll_parent; // 外层空布局
		/**
		 * RES, RES_NAMES and KEYS line up by index: a row whose time equals KEYS[i] gets
		 * background RES[i] and label RES_NAMES[i]. RES skips new_server_date3, which is the
		 * background for any other time.
		 */
		private final int[] RES = new int[] { R.drawable.new_server_date0, R.drawable.new_server_date1,
				R.drawable.new_server_date2, R.drawable.new_server_date4 };
		private final String[] RES_NAMES = new String[] { "今天", "明天", "后天", "过去一周" };
		private final String[] KEYS = new String[] { "today", "tomorrow", "dayafter", "afterweek" };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already holds its view cache in its tag, so it is inflated and looked
			// up only once.
			if (convertView == null) {
				convertView = NetGameNewServerListFragment.this.context.getLayoutInflater()
						.inflate(R.layout.item_list_new_server_parent, parent, false);
				viewCache = new NewServerListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (NewServerListItemViewCache) convertView.getTag();
			}
			openBean = (OpenServerBean) getItem(position);
			tv_date = viewCache.getTv_open_time();
			// For example, time "dayafter" matches KEYS[2], so the row gets new_server_date2 and
			// the third label; a time matching no key is shown as is on new_server_date3.
			if (openBean.time.equals(KEYS[0])) {
				tv_date.setBackgroundResource(RES[0]);
				tv_date.setText(RES_NAMES[0]);
			} else if (openBean.time.equals(KEYS[1])) {
				tv_date.setBackgroundResource(RES[1]);
				tv_date.setText(RES_NAMES[1]);
			} else if (openBean.time.equals(KEYS[2])) {
				tv_date.setBackgroundResource(RES[2]);
				tv_date.setText(RES_NAMES[2]);
			} else if (openBean.time.equals(KEYS[3])) {
				tv_date.setBackgroundResource(RES[3]);
				tv_date.setText(RES_NAMES[3]);
			} else {
				tv_date.setBackgroundResource(R.drawable.new_server_date3);
				tv_date.setText(openBean.time);
			}
			ll_parent = viewCache.getLl_parent();
			// A recycled convertView still holds the entries of the row it last showed; clearing
			// it stops those from piling up under this row.
			ll_parent.removeAllViews();

			// Only index 0 is built without a separator, so three servers give: entry, then line +
			// entry, then line + entry.
			for (int i = 0; i < openBean.list.size(); i++) {
				if (i == 0) {
					ll_parent.addView(addView(openBean.list.get(i), true));
				} else {
					ll_parent.addView(addView(openBean.list.get(i), false));
				}
			}
			return convertView;
		}
	}

	/**
	 * Builds one server entry inside a subparent wrapper. It inflates with a null parent, so the
	 * match-width, wrap-height params are set by hand. The casts require the subparent layout's
	 * root to be a LinearLayout. The image call passes null for its list-view argument.
	 */
	public View addView(NewServerBean bean, boolean isFirst) {
		View ll_subParent = context.getLayoutInflater().inflate(R.layout.item_list_new_server_subparent, null);

		View ll_item = context.getLayoutInflater().inflate(R.layout.item_list_new_server, null);
		TextView tvGameName = (TextView) ll_item.findViewById(R.id.tv_ns_gamename);
		TextView tvServerName = (TextView) ll_item.findViewById(R.id.tv_ns_server_name);
		TextView tvSize = (TextView) ll_item.findViewById(R.id.tv_ns_size);
		ImageView iv = (ImageView) ll_item.findViewById(R.id.iv_ns_gameicon);
		ImageUtil.setImageViewBitmap(context, null, iv, bean.imgUrl, R.drawable.ic_empty, isShowIcon, isSaveIcon);
		tvGameName.setText(bean.gameName);
		tvServerName.setText("新服：" + bean.serverName);
		tvSize.setText("大小：" + bean.size);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_item.setLayoutParams(lp);

		// The tag and listener are what onClick relies on to find the tapped game.
		ll_item.setTag(bean);
		ll_item.setOnClickListener(this);
		// The separator is added before the entry in the same wrapper, so it sits above every
		// entry but the first.
		if (!isFirst) {
			View lineView = context.getLayoutInflater().inflate(R.layout.item_list_new_server_line, null);
			((LinearLayout) ll_subParent).addView(lineView);
		}
		((LinearLayout) ll_subParent).addView(ll_item);
		return ll_subParent;
	}
}
