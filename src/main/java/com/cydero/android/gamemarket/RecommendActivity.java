/*
 * Shows a paged grid of recommended games; pulling up loads the next page until the server's total
 * is reached. Each DataLoader increments pageNo on its background thread, fetches that page
 * through doInvokeByGet, and maps the entries to RecomBean. On the UI thread it ends the refresh
 * animation and calls resultAvailable, which appends rows or rolls the page count back. When the
 * first page fails, a LoadPrompt reload button and the NetReceiver network callback each start a
 * fresh DataLoader.
 */
package com.cydero.android.gamemarket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.bean.RecomBean;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.XiaoBianGridItemViewCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements INetworkStateCallback {

	private PullToRefreshGridView ptrGridView;
	private ArrayList<RecomBean> values;
	private GridAdapter adapter;
	private GridView gridView;
	private LoadPrompt loadPrompt;
	private Config config;
	/**
	 * pageNo is incremented at the start of each load and decremented on failure, so between loads
	 * it equals the number of pages loaded.
	 */
	private int arrayLength, pageNo = 0, totalItems;
	private boolean isSaveIcon, isShowIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalletro.library.R.layout.activity_grid_recommend);
		pageName = "小编推荐";
		config = new Config(this);
		initView();
		loadPrompt = new LoadPrompt(this, new LoadPrompt.ReloadCallback() {
			@Override
			public void reload() {
				new DataLoader().execute();
			}
		});
		loadPrompt.init();
		loadPrompt.showLoading();
		values = new ArrayList<RecomBean>();
		// The load starts before the adapter exists; its onPostExecute runs on the UI thread after
		// onCreate returns, by which time the adapter is attached.
		new DataLoader().execute();
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				ptrGridView.onRefreshComplete();//当触发刷新数据时，立即关掉刷新的图片
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// totalItems is the server's "size". With size 45 and 40 rows shown another page
				// loads; at 40 of 40 only a toast appears. Before any response it is 0, so no load
				// starts.
				if (totalItems <= adapter.getCount()) {
					ApplicationUtil.showToast(RecommendActivity.this, "抱歉，没有更多了", Toast.LENGTH_SHORT);
					ptrGridView.onRefreshComplete();
				} else {
					new DataLoader().execute();
				}
			}
		});

		ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				RecomBean bean = adapter.getItem(position);
				bundle.putInt("gameId", bean.id);
				bundle.putString("gameName", bean.name);
				ApplicationUtil.jumpToActivity(RecommendActivity.this, GameItemActivityV2.class,
						bundle);
			}
		});
	}

	private void initView() {
		TopBar topBar = new TopBar(this, getString(com.jalletro.library.R.string.recommend));
		topBar.init();
		ptrGridView = (PullToRefreshGridView) findViewById(com.jalletro.library.R.id.gv);
		gridView = ptrGridView.getRefreshableView();
		ILoadingLayout ill = ptrGridView.getLoadingLayoutProxy(true, false);//屏蔽下拉控件的刷新文字
		ill.setPullLabel("");
		ill.setReleaseLabel("");
		ill.setRefreshingLabel("");
	}

	/**
	 * A failure that takes pageNo back to 0 means the first page never arrived. It then waits for
	 * the network and offers a reload, while later failures only show a toast.
	 */
	private void resultAvailable(ArrayList<RecomBean> result) {
		if (result == null) {
			pageNo--;
			if (pageNo == 0) {
				NetReceiver.register(this);
				loadPrompt.showReload();
			} else {
				ApplicationUtil.showToast(this, "网络连接出现问题，请稍后再试", Toast.LENGTH_SHORT);
			}
		} else {
			values.addAll(result);
			adapter.notifyDataSetChanged();
			// The first successful page hides the loading prompt and stops listening for network
			// changes.
			if (pageNo <= 1) {
				NetReceiver.unRegister(this);
				loadPrompt.unShow();
			} else {
				ApplicationUtil.showToast(this, "加载成功~", Toast.LENGTH_SHORT);
				// Nudges the grid down 80 px so the newly appended rows come into view.
				gridView.scrollBy(0, 80);
			}
		}
	}

	/**
	 * Runs on the loader's background thread and sends the current pageNo. As a side effect it
	 * sets totalItems and arrayLength, which the caller's loop relies on. HTTP or JSON errors
	 * propagate to the caller.
	 */
	public JSONArray doInvokeByGet() throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpUtil.addBasicNameValuePair(nameValuePairs, "page_no", pageNo + "");
		HttpUtil.addBasicNameValuePair(nameValuePairs, "flag", "0");
		String resultData = HttpUtil.invokeServerByGet(nameValuePairs, "/apiv3/xiaobian.php");
		JSONObject entries = new JSONObject(resultData);
		JSONArray dataArray = entries.getJSONArray("data");
		totalItems = entries.getInt("size");
		arrayLength = dataArray.length();
		return dataArray;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isSaveIcon = config.isSaveIcon();
		isShowIcon = config.isShowIcon();
	}

	@Override
	public void onNetworkAvailable() {
		loadPrompt.showLoading();
		new DataLoader().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetReceiver.unRegister(this);
	}

	private class DataLoader extends AsyncTask<Void, Void, ArrayList<RecomBean>> {

		@Override
		protected ArrayList<RecomBean> doInBackground(Void... params) {
			pageNo++;
			try {
				JSONArray dataArray = doInvokeByGet();
				// arrayLength was just set by doInvokeByGet from this same response.
				ArrayList<RecomBean> list = new ArrayList<RecomBean>(arrayLength);
				JSONObject object = null;
				RecomBean bean = null;
				for (int i = 0; i < arrayLength; i++) {
					object = dataArray.getJSONObject(i);
					bean = new RecomBean();
					bean.id = object.getInt("game_id");
					bean.name = object.getString("game_name");
					bean.imgUrl = object.getString("thumb");
					bean.grade = object.getInt("avg");
					bean.word = object.getString("word");
					bean.type = object.getInt("type");
					list.add(bean);
				}
				return list;
			} catch (Exception e) {
				ApplicationUtil.LogException("XiaoBianBeanDataLoaderException: " + e.getMessage());
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<RecomBean> result) {
			// Runs for success and failure alike, so the pull indicator never stays spinning.
			ptrGridView.onRefreshComplete();
			resultAvailable(result);
		}
	}

	private class GridAdapter extends BaseAdapter {
		private XiaoBianGridItemViewCache viewCache;
		private RecomBean bean;
		private ImageView ivImg, ivGrade;
		private TextView tvName, tvWord;
		/**
		 * Indexed by type - 1, so types 1 to 6 map to these six badges in order.
		 */
		private int[] recoms = new int[] { com.jalletro.library.R.drawable.recom_most_new,
				com.jalletro.library.R.drawable.recom_most_hot, com.jalletro.library.R.drawable.recom_crack,
				com.jalletro.library.R.drawable.recom_first, com.jalletro.library.R.drawable.recom_most_good,
				com.jalletro.library.R.drawable.recom_must_play };

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public RecomBean getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row only when none is recycled; the view cache travels in the tag so
			// later calls skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(com.jalletro.library.R.layout.item_grid_recom, parent, false);
				viewCache = new XiaoBianGridItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (XiaoBianGridItemViewCache) convertView.getTag();
			}
			bean = getItem(position);
			ivImg = viewCache.getIvImg();
			ivGrade = viewCache.getIvGrade();
			tvName = viewCache.getTvName();
			tvWord = viewCache.getTvWord();
			// Accepts types 1 to 6. For example, type 2 uses recoms[1], recom_most_hot. For any
			// other type, setImageViewBackground is not called for this row.
			if (bean.type < recoms.length + 1 && bean.type > 0) {
				ImageUtil.setImageViewBackground(RecommendActivity.this, parent, ivImg, bean.imgUrl,
						recoms[bean.type - 1], com.jalletro.library.R.drawable.pic_empty_recom, isShowIcon, isSaveIcon);
			}
			ImageUtil.setGrade(ivGrade, bean.grade);
			tvName.setText(bean.name);
			tvWord.setText(bean.word); 
			return convertView;
		}
	}
}
