/*
 * Shows a pageable list of messages loaded by a MessageListDataLoader and opens InfoActivityV2 for
 * a tapped message. onCreateView finds the ListView. onActivityCreated, which the fragment
 * lifecycle runs afterwards, gives it a PageableAdapter as both adapter and scroll listener. The
 * item click reads the message id from the loader's own value list, so list positions and loader
 * indexes must line up.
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
import com.cydero.android.gamemarket.bean.MessageBean;
import com.cydero.android.gamemarket.dataloader.MessageListDataLoader;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.MessageListItemViewCache;
import com.jalletro.library.R;

public class MessageListFragment extends BaseFragment {

	private ListView listView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Declared final so the item click listener below can read the loader's value list.
		final MessageListDataLoader dataLoader = new MessageListDataLoader(
				context,
				"/apiv2/information.php", "0");
		final PageableAdapter adapter = new PageableAdapter(listView, context,
				dataLoader);
		listView.setAdapter(adapter);
		// The list's scroll events go to AbstractPageableAdapter, which must therefore implement
		// the scroll listener interface.
		listView.setOnScrollListener(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle extras = new Bundle();
				// position indexes the loader's value list directly, since no header view is added
				// to this list. The detail endpoint is passed as "request" next to that id.
				extras.putInt("id", dataLoader.getValueList().get(position)._id);
				extras.putString("request", "/apiv2/information_item.php");
				ApplicationUtil.jumpToActivity(context, InfoActivityV2.class,
						extras);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	/**
	 * Binds each MessageBean to a row view, reusing row views through the view cache stored as
	 * their tag. The fields hold one row's views only for the length of a single getView call.
	 */
	private class PageableAdapter extends AbstractPageableAdapter<MessageBean> {

		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
		private MessageBean bean;
		private MessageListItemViewCache viewCache;

		public PageableAdapter(ListView listView, Context context,
				AbstractListDataLoader<MessageBean> dataLoader) {
			super(listView, context, dataLoader);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = MessageListFragment.this.context.getLayoutInflater().inflate(
						R.layout.item_list_message, parent, false);
				viewCache = new MessageListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (MessageListItemViewCache) convertView.getTag();
			}
			bean = (MessageBean) getItem(position);
			ivIcon = viewCache.getIvImg();
			tvTitle = viewCache.getTvName();
			tvContent = viewCache.getTvContent();
			tvTime = viewCache.getTvTime();
			
			// The fragment's isShowIcon and isSaveIcon flags are passed through, with ic_empty as
			// the default image.
			ImageUtil.setImageViewBitmap(getContext(), MessageListFragment.this.listView, ivIcon, bean.icon,R.drawable.ic_empty,MessageListFragment.this.isShowIcon,MessageListFragment.this.isSaveIcon);
			tvTitle.setText(bean.title);
			tvContent.setText(bean.content);
			tvTime.setText(bean.time);

			return convertView;
		}
	}

}
