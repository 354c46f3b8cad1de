/*
 * Shows the paged list of user remarks for one game. The game id comes from the host activity's
 * intent in onCreate. onCreateView finds the list view. onActivityCreated, which the framework
 * calls after onCreateView, then builds the data loader and adapter on that list. The inner
 * adapter fills each row from a RemarkBean through a cached holder of its views.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.abstracts.AbstractPageableAdapter;
import com.cydero.android.gamemarket.bean.RemarkBean;
import com.cydero.android.gamemarket.dataloader.RemarkListDataLoader;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.RemarkListItemViewCache;
import com.jalletro.library.R;

public class RemarkListFragment extends BaseFragment {

	/**
	 * Read from the intent extra "gameId". getInt gives 0 when the key is absent, and getExtras
	 * returns null when the intent has no extras at all.
	 */
	protected int gameId;
	private ListView listView;
	private RemarkListDataLoader dataLoader;
	public PageableAdapter adapter;
	/**
	 * Static reference to the fragment that last reached onActivityCreated, giving other code a
	 * way to reach its adapter.
	 */
	public static RemarkListFragment instantce;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameId = context.getIntent().getExtras().getInt("gameId");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The id is passed as text, e.g. 42 becomes "42".
		dataLoader = new RemarkListDataLoader(context, "/api/comment.php", gameId + "");
		adapter = new PageableAdapter(listView, context, dataLoader);
		adapter.setEmptyView(context.getLayoutInflater().inflate(R.layout.empty_view_remark, null));
		listView.setBackgroundResource(R.color.bg_gameinfo);
		listView.setAdapter(adapter);
		// The adapter also receives the list's scroll events.
		listView.setOnScrollListener(adapter);
		
		instantce = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_list_remark, null);
		initView();
		return view;
	}
	
	private void initView() {
		listView = (ListView) view.findViewById(R.id.list);
	}
	
	/**
	 * Binds remark rows for the list; its base class is given the list view and the data loader.
	 */
	public class PageableAdapter extends AbstractPageableAdapter<RemarkBean> {

		/**
		 * Reused across getView calls instead of locals; they only hold meaning during a single
		 * call.
		 */
		private RemarkBean bean;
		private ImageView ivGrade;
		private TextView tvNickName, tvDate, tvRemarkContent, tvModel;
		private RemarkListItemViewCache viewCache;
		
		public PageableAdapter(ListView listView, Context context, AbstractListDataLoader<RemarkBean> dataLoader) {
			super(listView, context, dataLoader);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated without attaching it to the parent, and its view cache is
			// stored as the tag. A recycled row gets its cache back from the tag, so views are
			// looked up only once per row.
			if (convertView == null) {
				convertView =  RemarkListFragment.this.context.getLayoutInflater().inflate(R.layout.item_list_remark, parent, false);
				viewCache = new RemarkListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (RemarkListItemViewCache) convertView.getTag();
			}

			// getItem returns Object, so the item is cast back to the bean type.
			bean = (RemarkBean) getItem(position);
			
			tvNickName = viewCache.getNickNameTV();
			tvDate = viewCache.getDateTV();
			tvRemarkContent = viewCache.getRemarkContentTV();
			ivGrade = viewCache.getGradeIV();
			tvModel = viewCache.getModelTV();
			
			// The grade is drawn as an image by ImageUtil from the bean's grade value.
			ImageUtil.setGrade(ivGrade, bean.grade);
			tvNickName.setText(bean.nickName);
			tvDate.setText(bean.date);
			tvRemarkContent.setText(bean.remark);
			tvModel.setText(bean.model);
			return convertView;
		}
		
	}
}
