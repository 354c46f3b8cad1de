/*
 * Lists the download tasks stored in the download table and lets the user act on each one with two
 * row buttons, while keeping rows in step with broadcasts. onActivityCreated fills TaskListAdapter
 * from getList4DB and registers TaskReceiver. A click changes a DownloadBean's status and hands
 * the bean to DownloadService through callService. TaskReceiver copies status and progress from
 * broadcast beans back into the adapter's items. The progressBars and percentViews maps are filled
 * in getView and read by TaskReceiver, so progress reaches visible rows without a full redraw.
 */
package com.cydero.android.gamemarket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.server.DownloadService;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.ManageTaskListItemViewCache;
import com.jalletro.library.R;

import java.io.File;
import java.util.ArrayList;

public class ManageTaskFragment extends BaseFragment {

	private MarketApplication application;
	/**
	 * Taken from the application in onActivityCreated, so downloadRetry, removeItem and getList4DB
	 * depend on that method having run first.
	 */
	private DBAdapter dbAdapter;
	private TaskReceiver receiver;

	private TaskListAdapter adapter;

	private ListView list;
	private View loadingView;
	private TextView tvEmpty;

	/**
	 * Scratch holders for TaskReceiver's map lookups, overwritten on every progress broadcast.
	 */
	private ProgressBar progressBar;
	private TextView percentView;

	/**
	 * Both maps are keyed by gameId and filled in getView. Each bind points the entry at the views
	 * last bound for that game and drops the entry of the game those views showed before, so the
	 * receiver can write progress into them without refreshing the whole list.
	 */
	private SparseArray<ProgressBar> progressBars = new SparseArray<ProgressBar>();
	private SparseArray<TextView> percentViews = new SparseArray<TextView>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException unless the application object is a MarketApplication.
		application = (MarketApplication) context.getApplication();
		dbAdapter = application.getDBAdapter();
		// initView already ran in onCreateView; running it again finds the same views in view.
		initView();

		// This runs again each time the view is made again: the previous view's receiver is
		// unregistered first, so one stays for onDestroy to unregister.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new TaskReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.95you");
		context.registerReceiver(receiver, filter);

		// The adapter exists before any broadcast is handled: a receiver registered without a
		// handler gets broadcasts on the main thread, which is busy running this method.
		adapter = new TaskListAdapter(list);
		list.setAdapter(adapter);

		// Every row of the download table is read again, so a recreated view starts from the
		// stored state rather than from the old adapter's items.
		adapter.setListValues(getList4DB());
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.f_list_manage, null);
		initView();
		return view;
	}

	private void initView() {
		list = (ListView) view.findViewById(R.id.list);
		loadingView = view.findViewById(R.id.loading);
		tvEmpty = (TextView) view.findViewById(R.id.tv_manage_list_empty);
		// The ListView shows tvEmpty in its place whenever the adapter count is 0.
		list.setEmptyView(tvEmpty);

		// The loading view can be hidden at once because getList4DB reads the table synchronously.
		list.setVisibility(ListView.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Callers set bean.status before this call, since the bean goes to the service with that
	 * status as the "bean" parcelable extra.
	 */
	private void callService(DownloadBean bean) {
		Bundle extras = new Bundle();
		extras.putParcelable("bean", bean);
		ApplicationUtil.startService(context, DownloadService.class, extras);
	}

	/**
	 * Resets the stored row to the wait status with hasRead 0 first. It then mirrors that in the
	 * bean, so its progress reads 0, and starts the service. The list is not redrawn here.
	 */
	private void downloadRetry(DownloadBean bean) {
		String sql = "update download set status=?,hasRead=? where gameId=?";
		dbAdapter.execSQL(
				sql,
				new Object[] { Constants.DOWNLOAD_WAIT, 0, bean.gameId });

		bean.status = Constants.DOWNLOAD_WAIT;
		bean.progress = 0;
		Bundle extras = new Bundle();
		extras.putParcelable("bean", bean);
		ApplicationUtil.startService(context, DownloadService.class, extras);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * getView keeps the row's views and bean in fields. setStatus acts on those fields, so it only
	 * works right after getView has set them for that row.
	 */
	private class TaskListAdapter extends BaseAdapter {

		/**
		 * Public so TaskReceiver can read and edit the items in place.
		 */
		public ArrayList<DownloadBean> values = new ArrayList<DownloadBean>();
		private TextView tvGameName;
		private TextView tvStatus;
		private TextView tvPercent;
		private ImageView ivIcon;
		private ProgressBar pbTask;
		private Button btnLeft;
		private Button btnRight;
		private DownloadBean bean;
		private ManageTaskListItemViewCache viewCache;
		private ListView listView;

		public TaskListAdapter(ListView list) {
			this.listView = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.item_list_task, parent, false);
				viewCache = new ManageTaskListItemViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ManageTaskListItemViewCache) convertView.getTag();
			}
			bean = (DownloadBean) getItem(position);

			tvGameName = viewCache.getGameNameTV();
			tvStatus = viewCache.getStatusTV();
			tvPercent = viewCache.getPercentTV();
			ivIcon = viewCache.getIconIV();
			pbTask = viewCache.getProgressPB();
			btnLeft = viewCache.getLeftBtn();
			btnRight = viewCache.getRightBtn();

			// Each button carries the row's own bean as its tag. Click handlers read the tag,
			// because the adapter's bean field points at whichever row was bound last.
			btnLeft.setTag(bean);
			btnRight.setTag(bean);

			// A recycled row view is forgotten under the game it showed before.
			int stale = progressBars.indexOfValue(pbTask);
			// indexOfValue matches by reference, so it finds only this exact ProgressBar object.
			if (stale >= 0) {
				// percentViews is cleared first. Deleting from progressBars first would compact
				// its indices, and keyAt(stale) would then name another game.
				percentViews.delete(progressBars.keyAt(stale));
				progressBars.delete(progressBars.keyAt(stale));
			}
			progressBars.put(bean.gameId, pbTask);
			percentViews.put(bean.gameId, tvPercent);

			tvGameName.setText(bean.gameName);
			// Progress is written for every status; setStatus then overrides the text with "0%"
			// for FAIL and "100%" for SUCCESS.
			pbTask.setProgress(bean.progress);
			tvPercent.setText(bean.progress + "%");
			setIcon(ivIcon, bean.imgUrl);

			// setStatus reads the fields assigned above, so it must run after them.
			setStatus();

			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DownloadBean bean = (DownloadBean) v.getTag();
					// status: 0 waiting, 2/3 downloading, 4 paused, 7 failed, 8 finished
					switch (bean.status) {
					case Constants.DOWNLOAD_WAIT:
					case Constants.DOWNLOAD_DOWNLOAD:
					case Constants.DOWNLOAD_DOWNLOADING:
						// The pause is recorded both on the bean and in DownloadManager.saTasks
						// before the service is told. This branch does not redraw the list.
						bean.status = Constants.DOWNLOAD_PAUSE;
						DownloadManager.saTasks.put(bean.gameId, Constants.DOWNLOAD_PAUSE);
						callService(bean);
						break;
					// notifyDataSetChanged redraws the row at once, so setStatus relabels the
					// button from the new status.
					case Constants.DOWNLOAD_PAUSE:
						bean.status = Constants.DOWNLOAD_WAIT;
						callService(bean);
						notifyDataSetChanged();
						break;
					case Constants.DOWNLOAD_FAIL:
						downloadRetry(bean);
						break;
					case Constants.DOWNLOAD_SUCCESS:
						// If the file is still at filePath, the service gets the bean with the
						// install status. Otherwise a dialog's positive button restarts the
						// download through downloadRetry, and the negative one only closes it.
						File file = new File(bean.filePath);
						if (file.exists()) {
							bean.status = Constants.DOWNLOAD_INSTALL;
							callService(bean);
						} else {
							DialogUtil.showDialog(context, R.string.prompt,
									R.string.msg_no_file, R.string.yes,
									R.string.no, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											downloadRetry(bean);
											dialog.dismiss();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
						break;
					default:
						break;
					}
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadBean bean = (DownloadBean) v.getTag();
					// The task leaves saTasks and the list, and its file and table row are
					// deleted, before the service gets the bean with the cancel status.
					DownloadManager.saTasks.delete(bean.gameId);
					TaskListAdapter.this.removeItem(bean);
					bean.status = Constants.DOWNLOAD_CANCEL;
					callService(bean);
				}
			});

			return convertView;
		}

		/**
		 * Deletes the file if present and the table row, then drops the first item with the same
		 * gameId. The break right after remove stops the loop before it can read past the shorter
		 * list. If no item matches, the list stays as it is and is not redrawn.
		 */
		public void removeItem(DownloadBean bean) {
			File file = new File(bean.filePath);
			if (file.exists()) {
				file.delete();
			}

			String sql = "delete from download where gameId=" + bean.gameId;
			dbAdapter.execSQL(sql);

			int size = getCount();
			for (int i = 0; i < size; i++) {
				if (values.get(i).gameId == bean.gameId) {
					values.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}

		/**
		 * Labels the row from bean.status; a status with no case here changes nothing.
		 */
		public void setStatus() {
			switch (bean.status) {
			case Constants.DOWNLOAD_WAIT:
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setText(R.string.download_wait);
				btnLeft.setText("\u6682\u505c");
				break;
			case Constants.DOWNLOAD_DOWNLOAD:
				btnLeft.setText("\u6682\u505c");
				tvStatus.setText("\u4e0b\u8f7d\u4e2d");
				break;
			case Constants.DOWNLOAD_DOWNLOADING:
				btnLeft.setText("\u6682\u505c");
				tvStatus.setText("\u4e0b\u8f7d\u4e2d");
				// Repeats the progress write done in getView, for the downloading status only.
				pbTask.setProgress(bean.progress);
				tvPercent.setText(bean.progress + "%");
				break;
			case Constants.DOWNLOAD_PAUSE:
				tvStatus.setText(R.string.download_pause);
				btnLeft.setText("\u7ee7\u7eed");
				break;
			case Constants.DOWNLOAD_FAIL:
				tvStatus.setText(R.string.download_fail);
				tvPercent.setText("0%");
				btnLeft.setText("\u91cd\u8bd5");
				btnRight.setText("\u5220\u9664");
				break;
			case Constants.DOWNLOAD_SUCCESS:
				tvStatus.setText(R.string.download_success);
				tvPercent.setText("100%");
				btnLeft.setText("\u5b89\u88c5");
				btnRight.setText("\u5220\u9664");
				break;
			default:
				break;
			}
		}

		public void setIcon(ImageView ivIcon, String imgUrl) {
			// A null imgUrl leaves the image view untouched.
			if (imgUrl != null) {
				ImageUtil.setImageViewBitmap(context, listView, ivIcon, imgUrl,
						R.drawable.ic_empty, isShowIcon, isSaveIcon);
			}
		}

		public void setListValues(ArrayList<DownloadBean> list) {
			// The list reference is kept rather than copied, so TaskReceiver's edits go into the
			// list passed here.
			values = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			// gameId serves as the stable item id.
			return values.get(position).gameId;
		}
	}

	public class TaskReceiver extends BroadcastReceiver {
		private DownloadBean bean;
		private int size;

		@Override
		public void onReceive(Context context, Intent intent) {
			bean = intent.getParcelableExtra("bean");
			// size is read once per broadcast. Neither branch removes items, so the index stays in
			// range.
			size = adapter.getCount();

			// Status 3 writes the progress into the matching item and the cached progress views,
			// with no list refresh. Any other status is copied into the matching item, and the
			// list is redrawn. A gameId not in the list is ignored.
			switch (bean.status) {
			case Constants.DOWNLOAD_DOWNLOADING:
				for (int i = 0; i < size; i++) {
					if (adapter.values.get(i).gameId == bean.gameId) {
						// Storing progress on the item means the next getView for this game draws
						// the new value, even though the list is not redrawn now.
						adapter.values.get(i).progress = bean.progress;
						break;
					}
				}
				progressBar = progressBars.get(bean.gameId);
				percentView = percentViews.get(bean.gameId);

				// A game never bound to a row has no map entry, so these null checks skip it.
				if (progressBar != null) {
					progressBar.setProgress(bean.progress);
				}

				if (percentView != null) {
					percentView.setText(bean.progress + "%");
				}
				break;
			default:
				for (int i = 0; i < size; i++) {
					if (adapter.values.get(i).gameId == bean.gameId) {
						adapter.values.get(i).status = bean.status;
						adapter.values.get(i).progress = bean.progress;
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Column order in the query fixes the cursor indexes read below. Each row becomes a
	 * DownloadBean whose progress is derived from hasRead and totalSize.
	 */
	private ArrayList<DownloadBean> getList4DB() {
		ArrayList<DownloadBean> valueList = new ArrayList<DownloadBean>();
		String query = "select gameId,status,gameName,imgUrl,hasRead,totalSize,filePath from download";
		Cursor c = dbAdapter.rawQuery(query, null);
		DownloadBean bean;
		while (c.moveToNext()) {
			bean = new DownloadBean();
			bean.gameId = c.getInt(0);
			bean.status = c.getInt(1);
			bean.gameName = c.getString(2);
			bean.imgUrl = c.getString(3);
			bean.hasRead = c.getLong(4);
			bean.totalSize = c.getLong(5);
			// Percent read so far: hasRead 512 of totalSize 2048 gives 25. The division is done in
			// double, so a totalSize of 0 throws nothing: 0 over 0 is NaN and casts to 0, and more
			// over 0 casts to Integer.MAX_VALUE.
			bean.progress = (int) ((bean.hasRead * 100.0) / bean.totalSize);
			bean.filePath = c.getString(6);
			valueList.add(bean);
		}
		c.close();
		return valueList;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated.
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
