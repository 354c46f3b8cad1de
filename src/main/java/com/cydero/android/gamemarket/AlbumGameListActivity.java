/*
 * Shows one game album: a header with the album's name, game count, time and description, an
 * auto-advancing image banner with dot indicators, and the album's game list. onCreate builds a
 * DataLoader whose flag is the album id from the intent. Its task fetches the album JSON by GET on
 * a background thread, writes the header fields straight into this activity, and builds GameBean
 * rows. Back on the UI thread it passes the rows to resultAvailable and the banner URLs to
 * initBanner. Separately, a pool thread waits while the loader reports loading and then asks the
 * handler to stretch the ListView to its full content height.
 */
package com.cydero.android.gamemarket;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.bean.GameBean;
import com.cydero.android.gamemarket.module.GameListAdapter;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.util.PushUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumGameListActivity extends BaseActivity {

	private ListView listView;
	private ViewPager vpImage;
	private LinearLayout llDot;
	private TextView tvAlbum, tvNum, tvTime, tvDescription;
	private DataLoader dataLoader;
	private ArrayList<ImageView> ivArray, dotArray;
	private HashMap<String, ImageView> ivMap;
	private GameListAdapter adapter;
	private String name,  time, description;
	private TopBar topBar;
	private int num, curPage, arraySize;
	private boolean isSaveIcon, isShowIcon;
	private Config config;
	/**
	 * Created during field initialisation on the main thread, so its messages and posted runnables
	 * run on the UI thread. It carries both the list-height refresh and the banner timer, and
	 * onDestroy clears both.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, whatever its code, so any progress dialog is dismissed even
			// for codes the switch ignores.
			DialogUtil.dismissProgressDialog();

			switch (msg.what) {
			case Constants.REFRESH_LIST_HEIGHT:
				// 根据所有子项的高度设置ListView的高度
				int totalHeight = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					// Passing null as convertView inflates a fresh row for each position.
					// measure(0, 0) uses unspecified specs, so each row reports its natural
					// height.
					View listItem = adapter.getView(i, null, listView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// Adds one divider between each pair of rows, for example 3 rows of 100 px with 2
				// px dividers give 2 * 2 + 300 = 304 px.
				params.height = listView.getDividerHeight() * (adapter.getCount() - 1) + totalHeight;
				listView.setLayoutParams(params);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalletro.library.R.layout.activity_list_album_game);
		pageName = "专辑详情";
		curPage = 0;
		initView();

		ivArray = new ArrayList<ImageView>();
		dotArray = new ArrayList<ImageView>();
		ivMap = new HashMap<String, ImageView>();
		// The intent must carry extras; Bundle.getInt returns 0 when the "id" key is absent.
		int id = getIntent().getExtras().getInt("id");
		PushUtil.pushCheck(getIntent());
		config = new Config(this);
		// The album id travels as the loader's flag string, which the task sends as the "flag"
		// query parameter.
		dataLoader = new DataLoader(AlbumGameListActivity.this,
				"/api/specialitem.php", id + "");
		adapter = new GameListAdapter(listView, AlbumGameListActivity.this,
				dataLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked position indexes the loader's value list directly, so adapter rows
				// must line up one-to-one with that list.
				bundle.putInt("gameId", dataLoader.getValueList().get(position)._id);
				bundle.putString("gameName",  dataLoader.getValueList().get(position).name);
				ApplicationUtil.jumpToActivity(
						AlbumGameListActivity.this, GameItemActivityV2.class, bundle);
			}
		});

		ApplicationUtil.executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Polls every 100 ms off the UI thread, so the height is measured only once the
				// loader stops reporting a load in progress.
				while (dataLoader.isLoading()) {
					SystemClock.sleep(100);
				}
				handler.sendEmptyMessage(Constants.REFRESH_LIST_HEIGHT);
			}
		});
		
		//对ViewPager进行自动播放控制
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances one page 0.5 s after creation and then every 10 s; the runnable reposts
				// itself each time it runs, until onDestroy removes it.
				curPage = vpImage.getCurrentItem();
				vpImage.setCurrentItem(++curPage);
				handler.postDelayed(this, 10000);
			}
		}, 500);
	}

	private void initView() {
		listView = (ListView) findViewById(com.jalletro.library.R.id.list);
		vpImage = (ViewPager) findViewById(com.jalletro.library.R.id.vp_image);
		llDot = (LinearLayout) findViewById(com.jalletro.library.R.id.ll_dot);
		tvAlbum = (TextView) findViewById(com.jalletro.library.R.id.tv_album);
		tvNum = (TextView) findViewById(com.jalletro.library.R.id.tv_num);
		tvTime = (TextView) findViewById(com.jalletro.library.R.id.tv_time);
		tvDescription = (TextView) findViewById(com.jalletro.library.R.id.tv_description);
		topBar = new TopBar(this);
		topBar.init();
	}

	/**
	 * Called from the load task's onPostExecute on the UI thread, after the background work has
	 * filled name, num, time and description. Each call appends more images and dots to the shared
	 * lists. An empty URL list throws at dotArray.get(0); the catch logs it, and the pager is then
	 * left without an adapter.
	 */
	public  void initBanner(final ArrayList<String> values) {
		try {
			topBar.setTitle(name);

			tvAlbum.setText(name);
			tvNum.setText("游戏数量：" + num);
			tvTime.setText(time);
			tvDescription.setText(description);

			ImageView ivPic;
			ImageView ivDot;
			String imgUrl;

			// Shared with the pager adapter and the page listener as the modulus that maps endless
			// page positions onto real images.
			arraySize = values.size();
			for (int i = 0; i < arraySize; i++) {
				imgUrl = values.get(i);
				ivPic = new ImageView(this);
				ivPic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
				// Keyed by URL, so a repeated URL overwrites its map entry, but every image view
				// is still added to ivArray.
				ivMap.put(imgUrl, ivPic);
				ImageUtil.setImageViewBitmap(this, null, ivMap.get(imgUrl), imgUrl, com.jalletro.library.R.drawable.pic_empty, isShowIcon, isSaveIcon);
				ivArray.add(ivPic);

				ivDot = new ImageView(this);
				ivDot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ivDot.setPadding(5, 0, 5, 10);
				ivDot.setImageResource(com.jalletro.library.R.drawable.dot_normal);
				llDot.addView(ivDot);

				dotArray.add(ivDot);
			}

			// 第一个默认选中
			dotArray.get(0).setImageResource(com.jalletro.library.R.drawable.dot_selected);

			// Only instantiateItem, destroyItem, isViewFromObject and getCount are overridden.
			// Pages are the prebuilt image views, removed from the pager when it destroys them.
			vpImage.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView((View) object);
				}

				@Override
				public Object instantiateItem(View container, int position) {
					// With 3 images, position 301 gives 301 % 3 = 1, the second image.
					ImageView iv = ivArray.get(position % arraySize);
					// With one or two images a neighbouring page already shows this view, so this page
					// gets its own view of the same image.
					if (iv.getParent() != null) {
						iv = new ImageView(AlbumGameListActivity.this);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageUtil.setImageViewBitmap(AlbumGameListActivity.this, null, iv, values.get(position % arraySize), com.jalletro.library.R.drawable.pic_empty, isShowIcon, isSaveIcon);
					}
					((ViewPager) container).addView(iv, 0);
					return iv;
				}

				@Override
				public int getCount() {
					// A huge count lets the banner keep scrolling in either direction without
					// wrapping logic.
					return Integer.MAX_VALUE;
				}
			});

			vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Highlights exactly one dot. With 3 images, page 302 selects dot 302 % 3 = 2
					// and resets the other two.
					for (int i = 0; i < arraySize; i++) {
						if (i == position % arraySize) {
							dotArray.get(i).setImageResource(com.jalletro.library.R.drawable.dot_selected);
						} else {
							dotArray.get(i).setImageResource(com.jalletro.library.R.drawable.dot_normal);
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});

			// Starts far from page 0 at an exact multiple of the image count. With 3 images, page
			// 300 maps to 300 % 3 = 0, the first image, and the user can still swipe left for
			// about 300 pages.
			vpImage.setCurrentItem(ivArray.size() * 100);
		} catch (Exception e) {
			ApplicationUtil.LogException("AlbumGameListActivityInitBannerException: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start, so icon settings changed elsewhere apply when the user returns.
		// Images created after this point use the new flags.
		isSaveIcon = config.isSaveIcon();
		isShowIcon = config.isShowIcon();
		if (adapter != null) {
			adapter.setShowIcon(isShowIcon);
			adapter.setSaveIcon(isSaveIcon);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's self-reposting page turn.
		handler.removeCallbacksAndMessages(null);
		adapter.unregisterReceiver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Redraws every visible row whenever the window gains or loses focus.
		adapter.notifyDataSetChanged();
	}

	private class DataLoader extends AbstractListDataLoader<GameBean> {

		public DataLoader(Context context, String request, String flag) {
			super(context, request, flag);
		}

		@Override
		protected void executeTask() {
			// The page counter is bumped before the task starts; each call runs a new AsyncTask
			// instance.
			pageNo++;
			new DataLoaderAsyncTask().execute();
		}

		private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<GameBean>> {
			/**
			 * Per-task list, filled in doInBackground and handed to initBanner in onPostExecute;
			 * AsyncTask orders the two.
			 */
			private ArrayList<String> bannerValues = new ArrayList<String>();

			@Override
			protected ArrayList<GameBean> doInBackground(Void... params) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					HttpUtil.addBasicNameValuePair(nameValuePairs, "flag", flag);

					String resultData = null;
					resultData = HttpUtil.invokeServerByGet(nameValuePairs, request);

					JSONObject entries = new JSONObject(resultData);

					// These fields belong to the activity and are written from the background
					// thread. They are read only by initBanner, which runs after this method
					// returns.
					description = entries.getString("theme");
					name = entries.getString("special_name");
					num = entries.getInt("num");
					time = entries.getString("ctime");
					JSONArray imageArray = entries.getJSONArray("banner");
					int size = imageArray.length();
					for (int i = 0; i < size; i++) {
						bannerValues.add(imageArray.getString(i));
					}

					JSONArray dataArray = entries.getJSONArray("data");
					// totalItems comes from the server's "size" key, while arrayLength counts only
					// the rows in this response.
					totalItems = entries.getInt("size");
					arrayLength = dataArray.length();
					ArrayList<GameBean> list = new ArrayList<GameBean>(arrayLength);

					JSONObject entry = null;
					GameBean bean = null;
					for (int i = 0; i < arrayLength; i++) {
						entry = dataArray.getJSONObject(i);
						bean = new GameBean();
						bean._id = entry.getInt("id");
						bean.name = entry.getString("name");
						bean.imgUrl = entry.getString("icon");
						bean.others = entry.getString("count");
						// getInt and getString throw when a key is missing or has the wrong type.
						// One bad entry therefore fails the whole page and it returns null.
						bean.grade = entry.getInt("avg");
						bean.size = entry.getString("size");
						bean.type = entry.getString("gtype");
						bean.downloadUrl = entry.getString("download");
						bean.packageName = entry.getString("package");
						list.add(bean);
					}
					return list;
				} catch (Exception e) {
					ApplicationUtil.LogException("AlbumGameListDataLoaderException: " + e.getMessage());
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<GameBean> result) {
				// The rows are handed over before the banner is built. initBanner runs even when
				// result is null, using any banner URLs parsed before the failure.
				resultAvailable(result);
				initBanner(bannerValues);
			}
		}
	}

}
