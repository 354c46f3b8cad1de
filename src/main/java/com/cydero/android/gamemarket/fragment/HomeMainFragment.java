/*
 * Fills the home page from one background request. onActivityCreated shows the loading prompt and
 * starts a DataLoaderAsyncTask, which fetches and parses the banner and game arrays into beans. On
 * success, showData builds the banner pager and fills up to six game cells. On failure the
 * fragment registers for network callbacks and shows a reload prompt; both the reload button and
 * onNetworkAvailable start a fresh task. Every banner image and game cell carries its bean as its
 * view tag, and onClick hands that bean to open, which picks the screen by the bean's type.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.cydero.android.gamemarket.RecommendActivity;
import com.cydero.android.gamemarket.WebActivity;
import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.bean.HomeMainBean;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.view.ChildViewPager;
import com.jalletro.library.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐 page: a banner pager over six game cells, with 更多 buttons to the editor's picks and to the
 * album tab. One GET of the home request fills it:
 * {"banner":[entry...], "game":[entry...]}, entry = {"id":int, "name":str, "thumb":str image url,
 * "type":int (optional, default 1), "url":str (optional)}. A tapped entry opens by its type as a
 * push does: 1 game, 2 news, 3 album, 4 web page.
 */
public class HomeMainFragment extends BaseFragment implements View.OnClickListener, INetworkStateCallback {

	/**
	 * Cell i shows game i, so any games after the sixth are ignored.
	 */
	private static final int[] ITEMS = { R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5 };
	private ChildViewPager vpHead;
	/**
	 * Created in onActivityCreated; onPostExecute and onNetworkAvailable rely on it existing by
	 * the time they run.
	 */
	private LoadPrompt loadPrompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_home_main, null);
		vpHead = (ChildViewPager) view.findViewById(R.id.vp_head);
		view.findViewById(R.id.btn_more_recom).setOnClickListener(this);
		view.findViewById(R.id.btn_more_album).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The reload callback builds a new task rather than reusing one, because an AsyncTask
		// instance may be executed only once.
		loadPrompt = new LoadPrompt(view, new LoadPrompt.ReloadCallback() {
			@Override
			public void reload() {
				new DataLoaderAsyncTask().execute();
			}
		});
		loadPrompt.init();
		loadPrompt.showLoading();
		new DataLoaderAsyncTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_more_recom) {
			ApplicationUtil.jumpToActivity(context, RecommendActivity.class, null);
		} else if (v.getId() == R.id.btn_more_album) {
			// The album list is tab 2 of the 游戏 page (main page 1), which the main pager has
			// already built beside this page under its own tag.
			((TabHeaderFragment) getFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.viewpager + ":1")).viewPager.setCurrentItem(2);
			((ViewPager) context.findViewById(R.id.viewpager)).setCurrentItem(1);
		} else {
			open((HomeMainBean) v.getTag());
		}
	}

	/**
	 * News, album and URL entries each get their own screen. Any other type, including the
	 * TYPE_GAME default that parse gives an entry without "type", opens the game page with the id
	 * and name.
	 */
	private void open(HomeMainBean bean) {
		Bundle extras = new Bundle();
		if (bean.type == Constants.TYPE_NEWS) {
			extras.putString("request", Constants.RQ_GAME_NEWS_INFOR);
			extras.putInt("id", bean.id);
			ApplicationUtil.jumpToActivity(context, InfoActivityV2.class, extras);
		} else if (bean.type == Constants.TYPE_ALBUM) {
			extras.putInt("id", bean.id);
			ApplicationUtil.jumpToActivity(context, AlbumGameListActivity.class, extras);
		} else if (bean.type == Constants.TYPE_URL) {
			extras.putString("url", bean.url);
			ApplicationUtil.jumpToActivity(context, WebActivity.class, extras);
		} else {
			extras.putInt("gameId", bean.id);
			extras.putString("gameName", bean.name);
			ApplicationUtil.jumpToActivity(context, GameItemActivityV2.class, extras);
		}
	}

	/**
	 * One ImageView per banner is built up front, and the adapter hands out the same views by
	 * position. An empty banner list gives a pager with no pages.
	 */
	private void showData(final ArrayList<HomeMainBean> banners, ArrayList<HomeMainBean> games) {
		final ImageView[] ivs = new ImageView[banners.size()];
		for (int i = 0; i < ivs.length; i++) {
			ivs[i] = new ImageView(context);
			ivs[i].setScaleType(ImageView.ScaleType.FIT_XY);
			ivs[i].setTag(banners.get(i));
			ivs[i].setOnClickListener(this);
			// pic_empty is the placeholder image for the banner view.
			ImageUtil.setImageViewBitmap(context, null, ivs[i], banners.get(i).imgUrl, R.drawable.pic_empty, isShowIcon, isSaveIcon);
		}
		vpHead.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so identity is the right match here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(ivs[position]);
				return ivs[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return ivs.length;
			}
		});

		// Each cell holds the game's icon (child 0) and name (child 1); cells without a game hide.
		for (int i = 0; i < ITEMS.length; i++) {
			// Cells are found by id on each load, so a second successful load overwrites the tags
			// and images set by the first.
			ViewGroup cell = (ViewGroup) view.findViewById(ITEMS[i]);
			// INVISIBLE keeps an empty cell's space in the layout. Example: with 4 games, cells 4
			// and 5 are hidden and cells 0–3 are filled.
			cell.setVisibility(i < games.size() ? View.VISIBLE : View.INVISIBLE);
			if (i < games.size()) {
				cell.setTag(games.get(i));
				cell.setOnClickListener(this);
				ImageUtil.setImageViewBitmap(context, null, (ImageView) cell.getChildAt(0), games.get(i).imgUrl, R.drawable.ic_empty, isShowIcon, isSaveIcon);
				((TextView) cell.getChildAt(1)).setText(games.get(i).name);
			}
		}
	}

	/**
	 * id, name and thumb are required: a missing key throws JSONException, and the whole load then
	 * fails into the reload prompt. type falls back to TYPE_GAME, and url falls back to the empty
	 * string.
	 */
	private static ArrayList<HomeMainBean> parse(JSONArray array) throws Exception {
		ArrayList<HomeMainBean> list = new ArrayList<HomeMainBean>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HomeMainBean bean = new HomeMainBean();
			bean.id = obj.getInt("id");
			bean.name = obj.getString("name");
			bean.imgUrl = obj.getString("thumb");
			bean.type = obj.optInt("type", Constants.TYPE_GAME);
			bean.url = obj.optString("url");
			list.add(bean);
		}
		return list;
	}

	/**
	 * Produces a two-element array, with banners at index 0 and games at index 1, or null on any
	 * failure.
	 */
	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<HomeMainBean>[]> {
		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<HomeMainBean>[] doInBackground(Void... params) {
			try {
				// Any exception from the request, from parsing the body, or from a missing
				// "banner" or "game" array ends in the catch and yields null.
				JSONObject json = new JSONObject(HttpUtil.invokeServerByGet(null, Constants.RQ_HOME));
				// Java cannot create a generic array, so a raw ArrayList[] is built here; that is
				// the reason for the unchecked suppression.
				return new ArrayList[] { parse(json.getJSONArray("banner")), parse(json.getJSONArray("game")) };
			} catch (Exception e) {
				ApplicationUtil.LogException("HomeMainDataLoaderException: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HomeMainBean>[] result) {
			// On failure, listen for connectivity so onNetworkAvailable retries, and show the
			// reload prompt.
			if (result == null) {
				NetReceiver.register(HomeMainFragment.this);
				loadPrompt.showReload();
			} else {
				// Unregistering on success stops a listener left over from an earlier failure from
				// loading again when connectivity changes.
				NetReceiver.unRegister(HomeMainFragment.this);
				loadPrompt.unShow();
				showData(result[0], result[1]);
			}
		}
	}

	/**
	 * Reached through the NetReceiver registration made after a failed load; it shows the loading
	 * state again before retrying.
	 */
	@Override
	public void onNetworkAvailable() {
		loadPrompt.showLoading();
		new DataLoaderAsyncTask().execute();
	}
}
