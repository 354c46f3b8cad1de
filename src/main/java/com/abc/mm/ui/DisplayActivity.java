/*
 * Shows the details of one game that arrives in the launching intent, and lets the user act on it.
 * The screen shows an icon, text fields, a screenshot gallery with dot indicators and up to four
 * related games. onCreate builds the LLMain layout, binds its views in setupViews, reads intent
 * extras in getData and then fills the views in updateView; updateView reads mMoreInforData, so
 * getData must run first. Each click goes through download, which does network or database work on
 * a TdUi thread and reports back through mHandler message codes. mMoreInforData is shared: the
 * worker thread may replace it, and the UI thread reads it on HANDLER_SUCCESS.
 */
package com.abc.mm.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.mm.data.ItemData;
import com.abc.mm.data.ItemsData;
import com.abc.mm.data.Items_Soft_Data;
import com.abc.mm.database.DBManager;
import com.abc.mm.database.SQLDownLoadData;
import com.abc.mm.external.ExtenalPaser;
import com.abc.mm.other.TdUi;
import com.abc.mm.util.App;
import com.abc.mm.util.AppLog;
import com.abc.mm.util.HttpUtil;
import com.abc.mm.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DisplayActivity extends BaseActivity implements View.OnClickListener {

	private LLMain mLayout;
	private ImageView mImageIcon;
	private TextView mSoftName;
	private TextView mSoftCompany;
	private TextView mGameName;
	private TextView mType;
	private TextView mSoftSize;
	private TextView mSoftVersion;
	private TextView mIntroduce;
	private Gallery mGallery;
	private Button mbtn_DownLoad;
	private Button mbtn_DownLoad_more;
	private LinearLayout mPagerCountLinearLayout;

	private int mSoft_id;
	/**
	 * Static, so the value outlives this activity instance: getData overwrites it only when
	 * ADVERT_ID is present, so a launch without that extra reuses the previous instance's id, or
	 * -1 if none was ever set.
	 */
	private static int mAdvert_id = -1;
	private String mPhone_IMEI;
	/**
	 * Static as well, but getData reassigns it on every launch and falls back to a default when
	 * the extra is absent.
	 */
	private static String mAdvert_tag = "";
	private DBManager mDBManager = null;
	private RelativeLayout mProgressLayout;

	/**
	 * Never null once getData has run; type 0 downloads replace it from the worker thread before
	 * posting HANDLER_SUCCESS.
	 */
	private Items_Soft_Data mMoreInforData = null;
	/**
	 * Holds the last list fetched by a type 1 download; the same object is sent in HANDLER_LOAD
	 * for the list screen.
	 */
	private ItemsData mMoreListInfor = null;

	// more game同类游戏列表
	private LinearLayout mListLayouts[] = new LinearLayout[4];
	/**
	 * The four related-game rows; mListLayouts and mMoreItems point at the same four LLMain items,
	 * and row i shows entry i of getlist().
	 */
	private LinearLayout mMoreItems[] = new LinearLayout[4];
	private TextView mnameViews[] = new TextView[4];
	private TextView mtypeViews[] = new TextView[4];
	private TextView msizeViews[] = new TextView[4];

	/**
	 * Gallery adapter over screenshot file paths read from the SD card, not over bitmaps, so
	 * images are decoded only when a cell is built.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mImgList = null;

		public ImageAdapter(Context context, List<String> imgs) {
			this.mContext = context;
			this.mImgList = imgs;
		}

		public int getCount() {
			return mImgList.size();
		}

		public Object getItem(int position) {
			return mImgList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new 180x300 dip ImageView on every call and ignores contentView; it falls back
		 * to the bundled large icon when the file cannot be decoded.
		 */
		public View getView(int position, View contentView, ViewGroup parent) {
			ImageView i = null;
			if (mImgList.size() > 0) {
				i = new ImageView(mContext);
				i.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Gallery.LayoutParams ll = new Gallery.LayoutParams(App.dip2px(mContext, 180.0F), App.dip2px(mContext, 300.0F));
				i.setLayoutParams(ll);
				Bitmap bmp = ImageUtil.readBmpFromSdCard(mImgList.get(position));
				if (bmp != null) {
					i.setImageBitmap(bmp);
				} else {
					i.setImageBitmap(App.getAssetImage(DisplayActivity.this, "cj_icon_big.png"));
				}
			}
			return i;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the database is open for getData; onDestroy closes it.
		mDBManager = new DBManager(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mLayout = new LLMain(this);
		setContentView(mLayout);

		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification that launched this screen, using the id passed in NOTIFY_ID; -1
		// is passed when the extra is missing.
		nm.cancel(this.getIntent().getIntExtra(NOTIFY_ID, -1));
		setupViews();
		getData();
		updateView();
	}

	@Override
	protected void onDestroy() {
		mDBManager.closeDB();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Maps clicks to download modes: the bottom button gives type 2 (queue this game's APK),
		// the more button gives type 1 (fetch the game list), and related row i gives type 0 with
		// index i (load that game's details into this screen).
		int id = v.getId();
		if (id == mbtn_DownLoad.getId()) {
			download(2, 0);
		} else if (id == mbtn_DownLoad_more.getId()) {
			download(1, 0);
		} else if (id == mMoreItems[0].getId()) {
			download(0, 0);
		} else if (id == mMoreItems[1].getId()) {
			download(0, 1);
		} else if (id == mMoreItems[2].getId()) {
			download(0, 2);
		} else if (id == mMoreItems[3].getId()) {
			download(0, 3);
		}
	}

	private void setupViews() {
		mImageIcon = mLayout.getIvMoreGameImageIcon();
		mSoftName = mLayout.getTvMoreGameSoftName();
		mSoftCompany = mLayout.getTvMoreGameSoftCompany();
		mGameName = mLayout.getTvMoreGameSoftName();
		mType = mLayout.getTvMoreGameType();
		mSoftSize = mLayout.getTvMoreGameSize();
		mSoftVersion = mLayout.getTvMoreGameVersion();
		mIntroduce = mLayout.getTvMoreGameIntroduce();
		// Lets a long summary scroll inside its own TextView.
		mIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
		mGallery = mLayout.getGallery();
		mbtn_DownLoad = mLayout.getBtnBottom();
		mbtn_DownLoad_more = mLayout.getBtnMore();
		mPagerCountLinearLayout = mLayout.getLlDot();

		mListLayouts[0] = mLayout.getItem1();
		mListLayouts[1] = mLayout.getItem2();
		mListLayouts[2] = mLayout.getItem3();
		mListLayouts[3] = mLayout.getItem4();

		mnameViews[0] = mLayout.getItem1().getTvName();
		mnameViews[1] = mLayout.getItem2().getTvName();
		mnameViews[2] = mLayout.getItem3().getTvName();
		mnameViews[3] = mLayout.getItem4().getTvName();

		mtypeViews[0] = mLayout.getItem1().getTvType();
		mtypeViews[1] = mLayout.getItem2().getTvType();
		mtypeViews[2] = mLayout.getItem3().getTvType();
		mtypeViews[3] = mLayout.getItem4().getTvType();

		msizeViews[0] = mLayout.getItem1().getTvSize();
		msizeViews[1] = mLayout.getItem2().getTvSize();
		msizeViews[2] = mLayout.getItem3().getTvSize();
		msizeViews[3] = mLayout.getItem4().getTvSize();

		mMoreItems[0] = mLayout.getItem1();
		mMoreItems[1] = mLayout.getItem2();
		mMoreItems[2] = mLayout.getItem3();
		mMoreItems[3] = mLayout.getItem4();

		mMoreItems[0].setOnClickListener(this);
		mMoreItems[1].setOnClickListener(this);
		mMoreItems[2].setOnClickListener(this);
		mMoreItems[3].setOnClickListener(this);
		mbtn_DownLoad.setOnClickListener(this);
		mbtn_DownLoad_more.setOnClickListener(this);
		mProgressLayout = mLayout.getRlProgress();

		// Resets every dot to the normal image and then marks the one at the selected position.
		// This relies on updateView creating exactly one dot per gallery item.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int count = mPagerCountLinearLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView img = (ImageView) mPagerCountLinearLayout.getChildAt(i);
					img.setImageBitmap(App.getAssetImage(DisplayActivity.this, "cj_selected_normal.png"));
					if (i == position) {
						img.setImageBitmap(App.getAssetImage(DisplayActivity.this, "cj_selected_focus.png"));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Rows stay hidden until updateView shows those that have data.
		goneList();
	}

	private void updateView() {
		// Rebuilds every view from mMoreInforData; it runs once at creation and again on each
		// HANDLER_SUCCESS, after a related game was loaded.
		Bitmap bmp = ImageUtil.readBmpFromSdCard(mMoreInforData.getSoftware_icon());
		if (bmp != null) {
			mImageIcon.setImageBitmap(bmp);
		} else {
			mImageIcon.setImageBitmap(App.getAssetImage(this, "cj_icon.png"));
		}

		mSoftName.setText(mMoreInforData.getSoftware_name());
		mSoftCompany.setText(mMoreInforData.getSoftware_operator());
		mGameName.setText(mMoreInforData.getSoftware_name());
		mSoftSize.setText("大小: " + mMoreInforData.getSoftware_size());
		mType.setText("类型: " + mMoreInforData.getC_id());
		mSoftVersion.setText("版本: " + mMoreInforData.getSoftware_version());
		mIntroduce.setText(mMoreInforData.getSoftware_summary());

		ArrayList<String> bmps = new ArrayList<String>();
		int i = 0;
		try {
			for (i = 0; i < mMoreInforData.getSoftware_thumbs().size(); i++) {
				bmps.add(mMoreInforData.getSoftware_thumbs().get(i));
			}
			// Old dots are removed first so that a reload does not add a second set.
			mPagerCountLinearLayout.removeAllViews();
			for (i = 0; i < bmps.size(); i++) {
				ImageView imagView = new ImageView(this);
				imagView.setImageBitmap(App.getAssetImage(this, "cj_selected_normal.png"));
				// The dot size and margins are raw pixels, unlike the gallery cells, which are
				// sized in dip.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
				lp.setMargins(10, 0, 5, 0);
				imagView.setLayoutParams(lp);
				mPagerCountLinearLayout.addView(imagView);
			}
			mGallery.setAdapter(new ImageAdapter(this, bmps));
			// Starts on the middle screenshot: with 5 thumbs, 5/2 = 2 selects the third; with
			// none, the selection is 0.
			mGallery.setSelection(mGallery.getCount() / 2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Hides every row first, then shows at most four: with 6 related entries only the first 4
		// appear, and with 2 entries rows 2 and 3 stay gone.
		goneList();
		for (i = 0; i < mMoreInforData.getlist().size() && i < 4; i++) {
			mListLayouts[i].setVisibility(View.VISIBLE);
			Bitmap imgBmp = ImageUtil.readBmpFromSdCard(mMoreInforData.getlist().get(i).getSoftware_icon());
			if (imgBmp != null) {
				((LLGameItem) mMoreItems[i]).getIvIcon().setImageBitmap(imgBmp);
			} else {
				((LLGameItem) mMoreItems[i]).getIvIcon().setImageBitmap(App.getAssetImage(this, "cj_icon.png"));
			}
			mnameViews[i].setText(mMoreInforData.getlist().get(i).getSoftware_name());
			mtypeViews[i].setText(mMoreInforData.getlist().get(i).getSoftware_type());
			msizeViews[i].setText(mMoreInforData.getlist().get(i).getSoftware_size());
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and the worker thread can post view updates through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HANDLER_SUCCESS:
				mProgressLayout.setVisibility(View.GONE);
				updateView();
				break;
			case HANDLER_FAILED:
				mProgressLayout.setVisibility(View.GONE);
				Toast.makeText(DisplayActivity.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_LOAD:
				mProgressLayout.setVisibility(View.GONE);
				Intent intent = new Intent(DisplayActivity.this, DisplayListActivity.class);
				intent.putExtra("more_list_imei", mPhone_IMEI);
				intent.putExtra("more_list_advert_tag", mAdvert_tag);
				intent.putExtra("more_list_object", (ItemsData) msg.obj);
				intent.putExtra("more_list_advert_id", mAdvert_id);
				startActivity(intent);
				break;
			case HANDLER_DOWNLOAD_GAME:
				mProgressLayout.setVisibility(View.GONE);
				Toast.makeText(DisplayActivity.this, "已加入下载列表", Toast.LENGTH_SHORT).show();
				break;
			// Leaves the progress overlay alone; the type 2 path that sends this never shows it.
			case HANDLER_IN_LIST:
				Toast.makeText(DisplayActivity.this, "任务已存在", Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_PROGRESS:
				mProgressLayout.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies launch extras into fields; it must run before updateView, which reads mMoreInforData.
	 */
	private void getData() {
		Intent intent = getIntent();
		mSoft_id = intent.getIntExtra(SOFT_ID, 0);
		mPhone_IMEI = intent.getStringExtra(PHONE_IMEI);
		mAdvert_tag = intent.getStringExtra(ADVERT_TAG);
		if (mAdvert_tag == null) {
			mAdvert_tag = "ADV8888";
		}
		// -1 marks a missing extra, and then the static id from an earlier launch is kept.
		int id = intent.getIntExtra(ADVERT_ID, -1);
		if (id != -1) {
			mAdvert_id = id;
		}
		mMoreInforData = (Items_Soft_Data) intent.getSerializableExtra(MORE_GAME_DATA);
		// An empty object replaces a missing extra, so updateView never gets a null
		// mMoreInforData.
		if (mMoreInforData == null) {
			mMoreInforData = new Items_Soft_Data();
		}
		String form = intent.getStringExtra("advert_form");
		// Only when the launch form equals "pollingadvert" are the stored advert rows for this tag
		// and id deleted.
		if (form != null && form.equals("pollingadvert")) {
			mDBManager.delete_all_advert_data(mAdvert_tag, mAdvert_id, 2);
		}
	}

	private void goneList() {
		for (int i = 0; i < mListLayouts.length; i++) {
			mListLayouts[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the chosen action on a TdUi thread that is given mHandler; index is used only by type
	 * 0, to pick a related game.
	 */
	private void download(final int type, final int index) {
		TdUi td = new TdUi(mHandler);
		td.setThreadListener(new TdUi.IThreadListener() {
			@Override
			public void OnThreadListener(Handler handler) {
				switch (type) {
				case 0:
					handler.sendEmptyMessage(HANDLER_PROGRESS);
					// Looks up the related game at index, requests its details and parses them; a
					// null parse result sends HANDLER_FAILED. On success the field is replaced
					// before HANDLER_SUCCESS is sent, so updateView shows the new game.
					String soft_id = String.valueOf(mMoreInforData.getlist().get(index).getId());
					String returnData = HttpUtil.send_More_Dis_HttpRequest(DisplayActivity.this, mPhone_IMEI, soft_id);
					Items_Soft_Data moreInfoeData = HttpUtil.parse_More_Dis_jsonData(DisplayActivity.this, returnData);
					boolean parseRight;
					if (moreInfoeData != null) {
						parseRight = true;
					} else {
						parseRight = false;
					}
					if (parseRight == true) {
						mMoreInforData = moreInfoeData;
						handler.sendEmptyMessage(HANDLER_SUCCESS);
					} else {
						handler.sendEmptyMessage(HANDLER_FAILED);
					}
					break;
				case 1:
					try {
						handler.sendEmptyMessage(HANDLER_PROGRESS);
						// Both a null or empty list and any exception end in HANDLER_FAILED; only
						// a non-empty list opens the list screen.
						mMoreListInfor = HttpUtil.parseMoreLoaderListData(DisplayActivity.this, mPhone_IMEI);
						if (mMoreListInfor == null || mMoreListInfor.getListInfor().size() <= 0) {
							mHandler.sendEmptyMessage(HANDLER_FAILED);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.obj = mMoreListInfor;
							msg.what = HANDLER_LOAD;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FAILED);
					}
					break;
				case 2:
					String sid = String.valueOf(mMoreInforData.getId());
					String ad_id = String.valueOf(mAdvert_id);
					String prexName = "main" + ad_id + "@" + sid;
					String saveFile = prexName + ".apk";
					String imei = App.getImei(DisplayActivity.this);
					// The URL carries the device id from App.getImei, not mPhone_IMEI, together
					// with the game id, advert id and name built above.
					String downURL = "http://" + ExtenalPaser.getServerUrl(DisplayActivity.this) + "/apiv2/softwareitem.php" + "?imei=" + imei + "&sid="
							+ sid + "&ad_id=" + ad_id + "&main=" + prexName;
					String apkSavePath = "/mnt/sdcard/ymm/game/" + saveFile;
					// An existing download row is matched by advert tag, URL and save path.
					SQLDownLoadData sqlDownloadData = mDBManager.is_DownloadData_Exist(mAdvert_tag, "-1", downURL, apkSavePath);
					if (sqlDownloadData != null) {
						// Status 1 means the task is already queued, so the user gets the "task
						// exists" toast and nothing else changes.
						if (sqlDownloadData.getDownload_Successed() == 1) {
							AppLog.v("ad_service", "下载文件存在，等待下载。。。。【more game】");
							handler.sendEmptyMessage(HANDLER_IN_LIST);
							return;
						}
						// If the file has already been fully downloaded, it is installed and the
						// row is marked with status 2; this branch sends no handler message.
						if (App.check_download_Already_Compelete(sqlDownloadData)) {
							App.installAPK(DisplayActivity.this, sqlDownloadData.getSave_file_Name());
							AppLog.v("ad_service", "安装软件");
							sqlDownloadData.setDownload_Successed(2);
							mDBManager.update_download_data(sqlDownloadData);
						} else {
							// Otherwise the existing row is reset to download type 8 with status 0
							// and the current URL, path and notification text, which queues it
							// again.
							sqlDownloadData.setDownLoad_url(downURL);
							sqlDownloadData.setDownLoad_type(8);
							sqlDownloadData.setSave_file_Name(apkSavePath);
							sqlDownloadData.setNotify_Title(mMoreInforData.getSoftware_name());
							sqlDownloadData.setNotify_Content(mMoreInforData.getSoftware_summary());
							sqlDownloadData.setDownload_Successed(0);
							mDBManager.update_download_data(sqlDownloadData);
							mHandler.sendEmptyMessage(HANDLER_DOWNLOAD_GAME);
							AppLog.v("ad_service", "文件存在【more game】 加入下载列表");
						}
					} else {
						// No row exists yet, so a new one is added with the same fields as the
						// reset row above.
						SQLDownLoadData sqlDownloadData1 = new SQLDownLoadData();
						sqlDownloadData1.setAdvert_tag(mAdvert_tag);
						sqlDownloadData1.setDownLoad_url(downURL);
						sqlDownloadData1.setDownLoad_type(8);
						sqlDownloadData1.setSave_file_Name(apkSavePath);
						sqlDownloadData1.setDownload_Successed(0);
						sqlDownloadData1.setNotify_Title(mMoreInforData.getSoftware_name());
						sqlDownloadData1.setNotify_Content(mMoreInforData.getSoftware_summary());
						mDBManager.add_DownLoadData(sqlDownloadData1);
						mHandler.sendEmptyMessage(HANDLER_DOWNLOAD_GAME);
						AppLog.v("ad_service", "文件中不存在【more game】 加入下载列表");
					}
					break;
				}
			}
		});
		td.start();
	}

	/**
	 * Message codes run from 0 to 5 in steps of one; handleMessage switches on them, so each must
	 * stay distinct.
	 */
	public static final int HANDLER_SUCCESS = 0x00;
	public static final int HANDLER_FAILED = HANDLER_SUCCESS + 1;
	public static final int HANDLER_LOAD = HANDLER_FAILED + 1;
	public static final int HANDLER_DOWNLOAD_GAME = HANDLER_LOAD + 1;
	public static final int HANDLER_IN_LIST = HANDLER_DOWNLOAD_GAME + 1;
	public static final int HANDLER_PROGRESS = HANDLER_IN_LIST + 1;

	/**
	 * Intent extra keys; ADVERT_FROM holds the same literal that getData reads directly.
	 */
	public static final String NOTIFY_ID = "notify_id";
	public static final String SOFT_ID = "soft_id";
	public static final String MORE_GAME_DATA = "moregame_data";
	public static final String PHONE_IMEI = "moregame_imei";
	public static final String MOREGAME_TAG = "more_game_tag";
	public static final String ADVERT_ID = "advert_id";
	public static final String ADVERT_TAG = "advert_tag";
	public static final String ADVERT_FROM = "advert_form";
}
