/*
 * Backs a paged list of games, binding each row's name, icon, grade, info line and a download
 * button whose look depends on the shared task map in DownloadManager. getView reads that map per
 * row: a game with no entry gets a button that starts a download, and any other game gets a button
 * that opens the task manager. A broadcast receiver, registered in the constructor, updates the
 * map when a download succeeds or fails and refreshes the list. A Handler brings the start-success
 * callback from the worker thread back to restyle the tapped button.
 */
package com.cydero.android.gamemarket.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.abstracts.AbstractPageableAdapter;
import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.bean.GameBean;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.GameListItemViewCache;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

public class GameListAdapter extends AbstractPageableAdapter<GameBean> {
	private Activity activity;
	/**
	 * Scratch fields reused by every getView call; they only hold the row being bound at that
	 * moment.
	 */
	private GameListItemViewCache viewCache;
	private GameBean bean;
	private TextView tvGameName;
	private TextView tvMsg;
	private ImageView ivIcon, ivGrade;
	private Button btn;
	private boolean isShowIcon = true;
	//判断当前图片是否保存在sd上
	private boolean isSaveIcon = true;

	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
	
	public void setSaveIcon(boolean isSaveIcon) {
		this.isSaveIcon = isSaveIcon;
	}
	
	private TaskReceiver receiver;
	/**
	 * When set, each download tap is also reported as an analytics event under this id.
	 */
	private String downloadId = null;
	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}
	
	public GameListAdapter(ListView listView, Context context, AbstractListDataLoader<GameBean> dataLoader) {
		super(listView, context, dataLoader);
		// The context must be an Activity, because rows are inflated with its layout inflater and
		// the receiver is later unregistered from it.
		activity = (Activity) context;
		receiver = new TaskReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.95you");
		// Stays registered until unregisterReceiver is called, so every constructed adapter needs
		// a matching call.
		context.registerReceiver(receiver, filter);
	}

	/** The list's owner calls this when the list goes away, so the receiver no longer holds the activity. */
	public void unregisterReceiver() {
		activity.unregisterReceiver(receiver);
	}

	/**
	 * Reacts only to success and failure; other statuses in the broadcast are ignored. Success
	 * keeps the game marked as finished, while failure deletes its entry so its row shows the
	 * download button again.
	 */
	public class TaskReceiver extends BroadcastReceiver {

		private DownloadBean bean;
		@Override
		public void onReceive(Context context, Intent intent) {
			bean = intent.getParcelableExtra("bean");
			switch (bean.status) {
			case Constants.DOWNLOAD_SUCCESS:
				DownloadManager.saTasks.put(bean.gameId, Constants.DOWNLOAD_SUCCESS);
				notifyDataSetChanged();
				break;
			case Constants.DOWNLOAD_FAIL:
				DownloadManager.saTasks.delete(bean.gameId);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		//得到缓存的view
		if (view == null) {
			// First use of a row: inflate it and keep its child views in a cache stored as the
			// tag, so recycled rows skip the lookups.
			view = activity.getLayoutInflater().inflate(R.layout.item_list_game, viewGroup, false);
			viewCache = new GameListItemViewCache(view);
			view.setTag(viewCache);
		} else {
			viewCache = (GameListItemViewCache) view.getTag();
		}
		bean = (GameBean) getItem(pos);
		
		tvGameName = viewCache.getGameNameTV();
		tvMsg = viewCache.getMsgTv();
		ivIcon = viewCache.getIconIV();
		ivGrade = viewCache.getGradeIV();
		btn = viewCache.getButton();
		// SparseIntArray.get returns 0 for a key with no entry, so a game with no recorded task
		// takes this branch.
		if (DownloadManager.saTasks.get(bean._id) == 0) {
			// The bean is stored on the button and read back in onClick, so a recycled row's
			// listener acts on the game bound last, not on the one bound when the listener was
			// made.
			btn.setTag(bean);
			btn.setBackgroundResource(R.drawable.btn_normal_selector);
			btn.setText(R.string.download);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadId != null) {
						MobclickAgent.onEvent(activity, downloadId);
					}
					
					GameBean bean = (GameBean) v.getTag();
					DownloadManager manager = new DownloadManager(activity,
							((MarketApplication)activity.getApplication()).getDBAdapter());
					manager.startDownload(bean._id, bean.name, bean.packageName,
							bean.imgUrl, bean.downloadUrl, new DownloadManager.IStartSuccess() {
								@Override
								public void onStartSuccess() {
									// onStartSuccess runs on the download executor thread, so the
									// button update is posted to the handler instead of touching
									// the view here.
									GameListAdapter.this.handler.sendMessage(handler.obtainMessage(0, v));
								}
							});
					// This refresh runs before the background task records the game, so the row's
					// new state comes from the refresh in the handler.
					notifyDataSetChanged();
				}
			});
		} else {
			btn.setBackgroundResource(R.drawable.bg_btn_downloading);
			switch (DownloadManager.saTasks.get(bean._id)) {
			case Constants.DOWNLOAD_DOWNLOADING:
				btn.setText(R.string.downloading);
				break;
			case Constants.DOWNLOAD_PAUSE:
				btn.setText("已暂停");
				break;
			case Constants.DOWNLOAD_SUCCESS:
				btn.setText("已完成");
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("flag", "task");
					ApplicationUtil.jumpToActivity(activity, ManageActivityV2.class, bundle);
				}
			});
		}
		//判断图片是否要从本地取
		ImageUtil.setImageViewBitmap(getContext(), viewGroup, ivIcon, bean.imgUrl, R.drawable.ic_empty, isShowIcon, isSaveIcon);
		ImageUtil.setGrade(ivGrade, bean.grade);
		tvGameName.setText(bean.name);
		// Builds the info line, for example type "RPG", size "12M" and others "Chinese" give "RPG
		// | 12M | Chinese".
		tvMsg.setText(new StringBuilder()
		.append(bean.type).append(" | ")
		.append(bean.size).append(" | ")
		.append(bean.others));
		
		return view;
	}
	
	/**
	 * Built without a looper, it runs on the thread that created the adapter; msg.obj is the
	 * tapped button, styled as downloading before the list refresh.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Button btn = (Button) msg.obj;
			btn.setBackgroundResource(R.drawable.bg_btn_downloading);
			btn.setText(R.string.downloading);
			notifyDataSetChanged();
		}
	};
}
