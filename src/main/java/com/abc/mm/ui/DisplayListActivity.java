/*
 * Shows the more-apps list passed in the starting Intent, and lets each row open that app's detail
 * or queue its download. Both actions run on a TdUi worker thread and report back to mHandler with
 * one of the HANDLER_ codes. The handler hides the loading overlay, then either starts
 * DisplayActivity with the fetched detail or shows a toast. The IMEI, advert tag and advert id
 * read from the Intent are used in these requests and passed on to the detail screen.
 */
package com.abc.mm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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

import java.util.List;

/**
 * 更多应用列表：点击一行打开该应用的详情，"下载"把它加入下载列表
 */
public class DisplayListActivity extends BaseActivity {

	/**
	 * Message codes sent by the worker threads and switched on in mHandler; each value must stay
	 * distinct.
	 */
	private static final int HANDLER_SUCCESS = 0;
	private static final int HANDLER_FAILED = 1;
	private static final int HANDLER_DOWNLOAD_GAME = 2;
	private static final int HANDLER_IN_LIST = 3;
	private static final int HANDLER_DOWNLOAD_FAILED = 4;

	private LLMore mLayout;
	private DBManager mDBManager;
	private String mPhone_IMEI;
	private String mAdvert_tag;
	private int mAdvert_id;
	private List<ItemData> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDBManager = new DBManager(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		mPhone_IMEI = intent.getStringExtra("more_list_imei");
		mAdvert_tag = intent.getStringExtra("more_list_advert_tag");
		// Falls back to -1 when the extra is absent, and that value then goes into the download
		// URL and the file name.
		mAdvert_id = intent.getIntExtra("more_list_advert_id", -1);
		// The starting Intent must carry an ItemsData under "more_list_object". The adapter reads
		// the list it holds directly.
		mItems = ((ItemsData) intent.getSerializableExtra("more_list_object")).getListInfor();

		mLayout = new LLMore(this);
		setContentView(mLayout);
		mLayout.getmBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLayout.getmListView().setAdapter(new ListAdapter());
	}

	@Override
	protected void onDestroy() {
		// Closes the DBManager created at the start of onCreate.
		mDBManager.closeDB();
		super.onDestroy();
	}

	private class ListAdapter extends BaseAdapter {
		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView passes one. The cast holds because this
			// adapter only ever creates LLListItem rows.
			LLListItem row = convertView != null ? (LLListItem) convertView : new LLListItem(DisplayListActivity.this);
			final ItemData item = mItems.get(position);
			// The icon is looked up only on the SD card, by the last segment of its URL. When no
			// file is found, the bundled asset icon is shown.
			Bitmap bmp = ImageUtil.readBmpFromSdCard(item.getSoftware_icon());
			if (bmp != null) {
				row.getMimg_icon().setImageBitmap(bmp);
			} else {
				row.getMimg_icon().setImageDrawable(App.getAssetDrawable(DisplayListActivity.this, "cj_icon.png"));
			}
			row.getmTitle().setText(item.getSoftware_name());
			row.getmInfor().setText(item.getSoftware_type() + " | " + item.getSoftware_size());
			// Listeners are set on every call and replace those of the row's previous item, so a
			// recycled row acts on the item it now shows.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(item);
				}
			});
			row.getMbtn_download().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(item);
				}
			});
			return row;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the overlay first, including those from download(), which does
			// not show it.
			mLayout.getmRelativeLayout2().setVisibility(View.GONE);
			switch (msg.what) {
			case HANDLER_SUCCESS:
				// arg1 carries the software id and obj the parsed detail, as packed by openDetail.
				Intent intent = new Intent(DisplayListActivity.this, DisplayActivity.class);
				intent.putExtra(DisplayActivity.MORE_GAME_DATA, (Items_Soft_Data) msg.obj);
				intent.putExtra(DisplayActivity.SOFT_ID, msg.arg1);
				intent.putExtra(DisplayActivity.PHONE_IMEI, mPhone_IMEI);
				intent.putExtra(DisplayActivity.ADVERT_TAG, mAdvert_tag);
				intent.putExtra(DisplayActivity.ADVERT_ID, mAdvert_id);
				startActivity(intent);
				break;
			case HANDLER_FAILED:
				Toast.makeText(DisplayListActivity.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_DOWNLOAD_GAME:
				Toast.makeText(DisplayListActivity.this, "已加入下载列表", Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_IN_LIST:
				Toast.makeText(DisplayListActivity.this, "任务已存在", Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_DOWNLOAD_FAILED:
				Toast.makeText(DisplayListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void openDetail(final ItemData item) {
		// The overlay stays visible until mHandler receives the worker's message.
		mLayout.getmRelativeLayout2().setVisibility(View.VISIBLE);
		TdUi td = new TdUi(mHandler);
		td.setThreadListener(new TdUi.IThreadListener() {
			@Override
			public void OnThreadListener(Handler handler) {
				// Runs on the worker thread. A failed request returns null, which the parser turns
				// into null, so both network and JSON failures end in HANDLER_FAILED.
				String returnData = HttpUtil.send_More_Dis_HttpRequest(DisplayListActivity.this, mPhone_IMEI, String.valueOf(item.getId()));
				Items_Soft_Data data = HttpUtil.parse_More_Dis_jsonData(DisplayListActivity.this, returnData);
				if (data != null) {
					handler.sendMessage(handler.obtainMessage(HANDLER_SUCCESS, item.getId(), 0, data));
				} else {
					handler.sendEmptyMessage(HANDLER_FAILED);
				}
			}
		});
		td.start();
	}

	private void download(final ItemData item) {
		TdUi td = new TdUi(mHandler);
		td.setThreadListener(new TdUi.IThreadListener() {
			@Override
			public void OnThreadListener(Handler handler) {
				// All steps sit in one try, so any exception, whether from the server address
				// lookup or from the database, is logged and reported as HANDLER_DOWNLOAD_FAILED.
				try {
					String sid = String.valueOf(item.getId());
					String ad_id = String.valueOf(mAdvert_id);
					String prexName = "main" + ad_id + "@" + sid;
					String downURL = "http://" + ExtenalPaser.getServerUrl(DisplayListActivity.this) + "/apiv2/softwareitem.php" + "?imei="
							+ App.getImei(DisplayListActivity.this) + "&sid=" + sid + "&ad_id=" + ad_id + "&main=" + prexName;
					String apkSavePath = "/mnt/sdcard/ymm/game/" + prexName + ".apk";
					// The lookup uses the tag, URL and save path. Any non-null result reports
					// HANDLER_IN_LIST and returns before a new row is added.
					if (mDBManager.is_DownloadData_Exist(mAdvert_tag, "-1", downURL, apkSavePath) != null) {
						handler.sendEmptyMessage(HANDLER_IN_LIST);
						return;
					}
					SQLDownLoadData data = new SQLDownLoadData();
					data.setAdvert_tag(mAdvert_tag);
					data.setDownLoad_url(downURL);
					data.setDownLoad_type(8);
					data.setSave_file_Name(apkSavePath);
					data.setDownload_Successed(0);
					data.setNotify_Title(item.getSoftware_name());
					data.setNotify_Content(item.getSoftware_type() + " | " + item.getSoftware_size());
					mDBManager.add_DownLoadData(data);
					handler.sendEmptyMessage(HANDLER_DOWNLOAD_GAME);
				} catch (Exception e) {
					// 服务器地址取不到等
					AppLog.v("ad_service", "加入下载列表失败【more game】 " + e);
					handler.sendEmptyMessage(HANDLER_DOWNLOAD_FAILED);
				}
			}
		});
		td.start();
	}
}
