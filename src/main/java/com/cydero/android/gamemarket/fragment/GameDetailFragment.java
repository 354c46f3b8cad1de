/*
 * Shows one game's detail screen. When the activity is created, it reads the game id from the
 * hosting activity's intent and fetches the game record on a background task. From the returned
 * JSON it fills text labels, badges, a thumbnail gallery, a full-screen image pager and up to four
 * related-game slots. Data flows MAsyncTask → resultAvailable(JSONObject) →
 * resultAvailable(JSONArray), which builds the lists and maps that the gallery, the pager and
 * their listeners all index by position. Large images load lazily when a page is shown, and
 * per-URL flags prevent duplicate requests. A failed fetch shows a reload prompt, and a reload tap
 * or returning network runs the fetch again.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.module.LoadPrompt.ReloadCallback;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.util.ImageUtil.ImageCallback;
import com.cydero.android.gamemarket.view.ChildViewPager;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailFragment extends BaseFragment implements OnClickListener, INetworkStateCallback, OnItemClickListener, OnItemSelectedListener {
	
	/**
	 * Read from the intent extra "gameId" and sent to the server as the "flag" parameter.
	 */
	public int gameId;
	private ChildViewPager vpImage;
	private ImageButton ibtnUnShowImage;
	private ImageView ivGameIcon;
	private ImageView ivGameGrade;
	private TextView tvDate;
	private TextView tvType;
	private TextView tvDlNums;
	private TextView tvGameName;
	private TextView tvGameVersion;
	private TextView tvSDKVersion;
	private TextView tvDescribe;
	private TextView tvVirus;
	private TextView tvAds;
	private TextView tvNw;
	private RadioGroup rgDot;
	private RadioButton rbDot;
	private Gallery gallery;
	private ProgressBar pbPhotoLoad;
	private LinearLayout llDot;
	private TextView tvPhotoEmpty;
	/**
	 * Size of each gallery thumbnail, set in onCreate as 31% of the screen height and width.
	 */
	private int height;
	private int width;
	private LoadPrompt loadPrompt;
	/**
	 * Number of banner images; it bounds the dot loop in onItemSelected.
	 */
	private int imgSize;
	private LinearLayout textBox;
	private Button btnExtends;
	/**
	 * True while the description is expanded; onClick flips it.
	 */
	private boolean isExtends = false;
	/**
	 * Maps each large-image URL to its pager ImageView. That view's tag is Boolean true once a
	 * real bitmap is set and false while the placeholder shows.
	 */
	private HashMap<String, ImageView> urlImgMap;
	/**
	 * True while a request for that URL is in flight, so revisiting the page before the callback
	 * does not start a second request.
	 */
	private HashMap<String, Boolean> imgDownloadingMap;
	
	/**
	 * Four related-game slots whose children 0, 1 and 2 are the icon, grade and name views, in the
	 * order resultAvailable reads them.
	 */
	private LinearLayout[] lls;
	
	public View rlImage;
	/**
	 * Dots under the gallery, one per image. These are separate from the radio dots in rgDot that
	 * follow the pager.
	 */
	private ArrayList<ImageView> dotArray;
	
	public static GameDetailFragment instance;
	/**
	 * Maps a position to a large-image URL; the pager adapter, gallery clicks and the page
	 * listener all index it.
	 */
	private ArrayList<String> urlArray;
	
	/**
	 * These public fields stay null until a successful load fills them from the item record.
	 */
	public String downloadUrl;
	public String imgUrl;
	public String packageName;
	
	private int colorGreen;
	private int colorRed;
	/**
	 * Value of is_virus, is_ads and is_network that selects the green label.
	 */
	public static final int YES = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		colorGreen = res.getColor(R.color.green);
		colorRed = res.getColor(R.color.red);
		// Example: a 1920-pixel-high screen gives (int)(1920 * 0.31) = (int)595.2 = 595.
		height = (int)(ApplicationUtil.getScreenHeight(context) * 0.31);
		width = (int)(ApplicationUtil.getScreenWidth(context) * 0.31);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A reload tap refetches without resetting the lists; resultAvailable(JSONArray) clears
		// them before refilling.
		loadPrompt = new LoadPrompt(view, new ReloadCallback() {
			@Override
			public void reload() {
				new MAsyncTask().execute();
			}
		});
		loadPrompt.init();
		
		updateView();
		// Static handle to the latest created fragment, set after loading has started; onResume
		// sets it again for the screen in front.
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops network callbacks, so onNetworkAvailable cannot start a fetch that writes into a
		// destroyed view.
		NetReceiver.unRegister(this);
		// Cleared only if it still points here, so a newer fragment's handle is kept.
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in the inherited view field, which initView and LoadPrompt both read; initView
		// must run before onActivityCreated starts loading.
		view = inflater.inflate(R.layout.f_game_detail, null);
		initView();
		return view;
	}
	
	private void updateView() {
		loadPrompt.showLoading();
		// The hosting activity must be started with extras; Bundle.getInt returns 0 when the key
		// is absent.
		gameId = context.getIntent().getExtras().getInt("gameId");
		// Created before the fetch so resultAvailable can clear and refill them.
		urlArray = new ArrayList<String>();
		urlImgMap = new HashMap<String, ImageView>();
		imgDownloadingMap = new HashMap<String, Boolean>();
		dotArray = new ArrayList<ImageView>();
		new MAsyncTask().execute();
	}
	
	private void initView() {
		rlImage = view.findViewById(R.id.rl_image);
		vpImage = (ChildViewPager)view.findViewById(R.id.vp_image);
		rgDot = (RadioGroup)view.findViewById(R.id.rg_dot);
		ibtnUnShowImage = (ImageButton)view.findViewById(R.id.ibtn_close);
		ibtnUnShowImage.setOnClickListener(this);
		ivGameIcon = (ImageView)view.findViewById(R.id.iv_icon);
		ivGameGrade = (ImageView)view.findViewById(R.id.iv_game_grade);
		tvDate = (TextView)view.findViewById(R.id.tv_date);
		tvType = (TextView)view.findViewById(R.id.tv_type);
		tvDlNums = (TextView)view.findViewById(R.id.tv_dlnums);
		tvGameName = (TextView)view.findViewById(R.id.tv_game_name);
		tvVirus = (TextView)view.findViewById(R.id.tv_virus);
		tvAds = (TextView)view.findViewById(R.id.tv_ads);
		tvNw = (TextView)view.findViewById(R.id.tv_nw);
		tvGameVersion = (TextView)view.findViewById(R.id.tv_game_version);
		tvSDKVersion = (TextView)view.findViewById(R.id.tv_sdk_version);
		tvDescribe = (TextView)view.findViewById(R.id.tv_describe);
		gallery = (Gallery)view.findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		pbPhotoLoad = (ProgressBar)view.findViewById(R.id.pb_photo_load);
		tvPhotoEmpty = (TextView)view.findViewById(R.id.tv_photo_empty);
		llDot = (LinearLayout)view.findViewById(R.id.rg_gdot);
		btnExtends = (Button)view.findViewById(R.id.btn_extends);
		btnExtends.setOnClickListener(this);
		textBox = (LinearLayout)view.findViewById(R.id.rl_text_box);
		textBox.setOnClickListener(this);
		gallery.setEmptyView(tvPhotoEmpty);
		
		// Slot order gul1 to gul4 matches the order of the related-game array.
		lls = new LinearLayout[4];
		lls[0] = (LinearLayout)view.findViewById(R.id.gul1);
		lls[1] = (LinearLayout)view.findViewById(R.id.gul2);
		lls[2] = (LinearLayout)view.findViewById(R.id.gul3);
		lls[3] = (LinearLayout)view.findViewById(R.id.gul4);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_close) {
			// Closes the full-screen viewer and shows the activity's bar again, undoing what
			// onItemClick hid.
			rlImage.setVisibility(View.GONE);
			GameItemActivityV2.instance.showBar(true);
		} else if (v.getId() == R.id.rl_text_box || v.getId() == R.id.btn_extends) {
			if (isExtends) {
				btnExtends.setBackgroundResource(R.drawable.down);
				// Collapsed shows 5 lines, expanded up to 100; each tap on the text box or its arrow
				// toggles between them.
				tvDescribe.setMaxLines(5);
				isExtends = false;
			} else {
				btnExtends.setBackgroundResource(R.drawable.up);
				tvDescribe.setMaxLines(100);
				isExtends = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((RadioButton)rgDot.getChildAt(position)).setChecked(true);
		int prevPosition = vpImage.getCurrentItem();
		vpImage.setCurrentItem(position);
		rlImage.setVisibility(View.VISIBLE);
		GameItemActivityV2.instance.showBar(false);
		String url = urlArray.get(position);
		ImageView iv = urlImgMap.get(url);
		// When the pager is already on page 0 and item 0 is clicked, setCurrentItem changes no
		// page and onPageSelected does not run, so the first large image is loaded here instead.
		if (prevPosition == 0 && position == 0 && ((Boolean)iv.getTag()).equals(false) && !imgDownloadingMap.get(url)) {
			imgDownloadingMap.put(url, Boolean.TRUE);
			// loadBitmap's return value is used at once when non-null; otherwise the placeholder
			// stays and the callback fills the view later.
			Bitmap bm = ImageUtil.loadBitmap(context, url, 0, 0, false, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bm, String imageUrl) {
					// The callback clears the in-flight flag and looks up the view by URL, so it
					// updates the right page.
					imgDownloadingMap.put(imageUrl, Boolean.FALSE);
					if (bm != null) {
						ImageView imageView = urlImgMap.get(imageUrl);
						imageView.setImageBitmap(bm);
						imageView.setTag(Boolean.TRUE);
					}
				}
			});
			if (bm != null) {
				iv.setImageBitmap(bm);
				iv.setTag(Boolean.TRUE);
				// On an immediate result the request is finished; otherwise the flag stays true
				// until the callback clears it.
				imgDownloadingMap.put(url, Boolean.FALSE);
			} else {
				iv.setImageResource(R.drawable.pic_empty);
				iv.setTag(Boolean.FALSE);
			}
		}
	}
	
	/**
	 * Supplies gallery thumbnails from the banner URL array, sized by width and height.
	 */
	private class GalleryAdapter extends BaseAdapter {
		
		private JSONArray imgs;
		private ImageView iv;
		private String url;

		public GalleryAdapter(JSONArray array) {
			imgs = array;
		}
		
		@Override
		public int getCount() {
			return imgs.length();
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			try {
				o = imgs.get(position);
			} catch (JSONException e) {
				ApplicationUtil.LogException("GameInfoActivityGalleryAdapterGetItemException: " + e.getMessage());
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			try {
				// Only a freshly created view is set up. Its tag holds the thumbnail URL so the
				// load callback can find it in the parent.
				iv = (ImageView)convertView;
				if (iv == null) {
					iv = new ImageView(context);
					iv.setLayoutParams(new Gallery.LayoutParams(width, height));
					url = imgs.getString(position);
					iv.setTag(url);
					iv.setScaleType(ScaleType.FIT_XY);
					Bitmap bm = null;
					// When isShowIcon is false, no load is attempted and bm stays null, so the
					// placeholder shows.
					if (isShowIcon) {
						bm = ImageUtil.loadBitmap(context, url, width, height, isSaveIcon, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bm, String imageUrl) {
								// If no view in the gallery carries this URL any longer, the
								// lookup returns null and the result is dropped.
								ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									if (bm != null) {
										imageViewByTag.setImageBitmap(bm);
									} else {
										imageViewByTag.setImageResource(R.drawable.pic_empty);
									}
								}
							}
						});
					}
					if (bm == null) {
						iv.setImageResource(R.drawable.pic_empty);
					} else {
						iv.setImageBitmap(bm);
					}
				}
			} catch (Exception e) {
				// Any failure here, such as a bad index or URL, leaves the placeholder image.
				ApplicationUtil.LogException("GameInfoActivityGalleryAdapterGetViewException: " + e.getMessage());
				iv.setImageResource(R.drawable.pic_empty);
			}
			return iv;
		}
	}
	
	private void initViewPager() {
		// Adds one radio dot per image, so the dot count equals the page count.
		for (int i = 0; i < urlImgMap.size(); i++) {
			rbDot = new RadioButton(context);
			rbDot.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rbDot.setButtonDrawable(R.drawable.dot_bg);
            rgDot.addView(rbDot);
		}
		
		// Pages are the ImageViews prebuilt in urlImgMap, added and removed by position rather
		// than created here.
		vpImage.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(urlImgMap.get(urlArray.get(position)));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(urlImgMap.get(urlArray.get(position)));
				return urlImgMap.get(urlArray.get(position));
			}
			
			@Override
			public int getCount() {
				return urlImgMap.size();
			}
		});
		
		vpImage.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				((RadioButton)rgDot.getChildAt(position)).setChecked(true);
				final String url = urlArray.get(position);
				ImageView iv = urlImgMap.get(url);
				// Loads only if the placeholder is still shown and no request for this URL is
				// running; the rest mirrors onItemClick.
				if (((Boolean)iv.getTag()).equals(false) && !imgDownloadingMap.get(url)) {
					imgDownloadingMap.put(url, Boolean.TRUE);
					Bitmap bm = ImageUtil.loadBitmap(context, url, 0, 0, false, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bm, String imageUrl) {
							imgDownloadingMap.put(imageUrl, Boolean.FALSE);
							if (bm != null) {
								ImageView imageView = urlImgMap.get(imageUrl);
								imageView.setImageBitmap(bm);
								imageView.setTag(Boolean.TRUE);
							}
						}
					});
					if (bm != null) {
						iv.setImageBitmap(bm);
						iv.setTag(Boolean.TRUE);
						imgDownloadingMap.put(url, Boolean.FALSE);
					} else {
						iv.setImageResource(R.drawable.pic_empty);
						iv.setTag(Boolean.FALSE);
					}
				}
			}
		});
	}
	
	public void resultAvailable(JSONObject json) {
		try {
			if (json != null) {
				NetReceiver.unRegister(GameDetailFragment.this);
				loadPrompt.unShow();
				// Expects the keys item, banner and cateMaxDownGame. A missing key throws
				// JSONException, which the catch turns into the reload prompt.
				JSONObject result = json.getJSONObject("item");
				resultAvailable(json.getJSONArray("banner"));
				JSONArray array = json.getJSONArray("cateMaxDownGame");
				// Fills at most four slots, matching lls. Example: six entries fill i = 0 to 3;
				// two entries leave slots 2 and 3 untouched.
				for (int i = 0; i < array.length() && i <= 3; i++) {
					JSONObject item = array.getJSONObject(i);
					// Final copies captured by the slot's click listener, which opens another
					// detail screen for that game.
					final int id = item.getInt("id");
					final String name = item.getString("name");
					
					ImageView iv = (ImageView)lls[i].getChildAt(0);
					ImageUtil.setImageViewBitmap(context, null, iv, item.getString("icon"), R.drawable.ic_empty, isShowIcon, isSaveIcon);
					
					ImageView ivGrade = (ImageView)lls[i].getChildAt(1);
					ImageUtil.setGrade(ivGrade, item.getInt("avg"));
					
					TextView tv = (TextView)lls[i].getChildAt(2);
					tv.setText(name);
					lls[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle extras = new Bundle();
							extras.putInt("gameId", id);
							extras.putString("gameName", name);
							ApplicationUtil.jumpToActivity(context, GameItemActivityV2.class, extras);
						}
					});
				}
				
				downloadUrl = result.getString("download");
				String gameName = result.getString("name");
				String version = result.getString("version");
				String date = result.getString("add_time");
				String describe = result.getString("remark");
				String size = result.getString("size");
				imgUrl = result.getString("icon");
				packageName = result.getString("package");
				String dlNums = result.getString("count");
				int grade = result.getInt("avg");
				String type = result.getString("gtype");
				String sdkVersion = result.getString("sdk");
				
				// Any value other than YES, such as 0, selects the red label and icon; the same
				// rule holds for ads and network below.
				if (result.getInt("is_virus") == YES) {
					tvVirus.setText("无病毒");
					tvVirus.setTextColor(colorGreen);
					tvVirus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_virus, 0, 0, 0);
				} else {
					tvVirus.setText("有病毒");
					tvVirus.setTextColor(colorRed);
					tvVirus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_virus, 0, 0, 0);
				}
				
				if (result.getInt("is_ads") == YES) {
					tvAds.setText("无广告");
					tvAds.setTextColor(colorGreen);
					tvAds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_ads, 0, 0, 0);
				} else {
					tvAds.setText("有广告");
					tvAds.setTextColor(colorRed);
					tvAds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ads, 0, 0, 0);
				}
				
				if (result.getInt("is_network") == YES) {
					tvNw.setText("无需联网");
					tvNw.setTextColor(colorGreen);
					tvNw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_nw, 0, 0, 0);
				} else {
					tvNw.setText("需要联网");
					tvNw.setTextColor(colorRed);
					tvNw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nw, 0, 0, 0);
				}

				// The hosting activity's download button shows the size string from the record.
				GameItemActivityV2.instance.setDownloadBtnText("下载 " + size);
				
				tvDlNums.setText("下载：" + dlNums);
				tvGameName.setText(gameName);
				ImageUtil.setImageViewBitmap(context, null, ivGameIcon, imgUrl, R.drawable.ic_empty, isShowIcon, isSaveIcon);
				ImageUtil.setGrade(ivGameGrade, grade);
				
				tvDescribe.setText(describe);
				tvGameVersion.setText("版本：" + version);
				tvSDKVersion.setText("系统：" + sdkVersion);
				tvDate.setText("更新：" + date);
				tvType.setText("类型：" + type);
				
				// With fewer than 5 lines the collapsed limit already shows everything, so the
				// expand arrow is hidden.
				if (tvDescribe.getLineCount() < 5) {
					btnExtends.setVisibility(View.GONE);
				}
			} else {
				// A null result means the fetch failed. Registering lets NetReceiver call
				// onNetworkAvailable to retry.
				NetReceiver.register(GameDetailFragment.this);
				loadPrompt.showReload();
			}
		} catch (Exception e) {
			ApplicationUtil.LogException("GameInfoActivityAvailableException: " + e.getMessage());
			e.printStackTrace();
			loadPrompt.showReload();
		}
	}
	
	/**
	 * Any JSONException propagates to resultAvailable(JSONObject), which catches it.
	 */
	public void resultAvailable(JSONArray array) throws JSONException {
		pbPhotoLoad.setVisibility(View.GONE);
		// A later load (reload or network back) replaces what an earlier one put here.
		urlArray.clear();
		urlImgMap.clear();
		dotArray.clear();
		llDot.removeAllViews();
		rgDot.removeAllViews();
		// With zero images no adapter is set, so the gallery keeps showing its empty view and the
		// pager stays empty.
		imgSize = array.length();
		if (imgSize > 0) {
			gallery.setAdapter(new GalleryAdapter(array));
			gallery.setSelection(1);
			for (int i = 0; i < imgSize; i++) {
				ImageView ivBigImg = new ImageView(context);
				String url = array.getString(i);
				// The large-image URL is the thumbnail URL with "big" appended; this string is
				// also the key in both maps.
				String bigImgUrl = url + "big";
				urlArray.add(bigImgUrl);
				ivBigImg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT));
				ivBigImg.setImageResource(R.drawable.pic_empty);
				ivBigImg.setScaleType(ScaleType.FIT_XY);
				// A tag of false marks the placeholder, so the first visit to the page triggers a
				// load.
				ivBigImg.setTag(false);
				urlImgMap.put(bigImgUrl, ivBigImg);
				imgDownloadingMap.put(bigImgUrl, Boolean.FALSE);
				
				ImageView ivDot = new ImageView(context);
				ivDot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ivDot.setPadding(5, 0, 5, 0);
				ivDot.setImageResource(R.drawable.dot_normal);
				llDot.addView(ivDot);
				dotArray.add(ivDot);
			}
			// Highlights the second dot to match setSelection(1). Example: imgSize 1 gives min(1,
			// 0) = 0; imgSize 3 gives min(1, 2) = 1.
			dotArray.get(Math.min(1, imgSize - 1)).setImageResource(R.drawable.dot_selected);
			gallery.setOnItemSelectedListener(this);
			initViewPager();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the dot at the selected gallery position is highlighted; all others reset.
		for (int i = 0; i < imgSize; i++) {
			if (i == position) {
				dotArray.get(i).setImageResource(R.drawable.dot_selected);
			} else {
				dotArray.get(i).setImageResource(R.drawable.dot_normal);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onNetworkAvailable() {
		// Called back through NetReceiver after resultAvailable registered this fragment on a
		// failed fetch.
		loadPrompt.showLoading();
		new MAsyncTask().execute();
	}
	
	private class MAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject object = null;
			try {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// The game id is sent as the string form of gameId under the name "flag".
				HttpUtil.addBasicNameValuePair(paramList, "flag", gameId + "");
				String resultData = HttpUtil.invokeServerByGet(paramList, "/apiv2/gameitem.php");
				// Any failure, from the network or from non-JSON text, leaves object null, which
				// resultAvailable treats as a failed fetch.
				object = new JSONObject(resultData);
			} catch (Exception e) {
				ApplicationUtil.LogException("GameInfoActivityMAsyncException: " + e.getMessage());
				e.printStackTrace();
			}
			return object;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			// Runs on the UI thread, so resultAvailable can update views directly.
			resultAvailable(json);
		}
	}
}
