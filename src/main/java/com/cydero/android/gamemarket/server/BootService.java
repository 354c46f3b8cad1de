/*
 * Runs a background polling loop that asks the server for push messages at most once an hour and
 * shows each one as a notification. onStartCommand starts a new loop only if no loop has marked
 * itself running within the last 62 minutes, and the static loops counter makes any older loop
 * exit. Every loop that finds an hour has passed since the last push saves the new push time
 * through Config before it calls the server. push maps each item's type to the activity its
 * notification opens and, for game and album items, fetches banner images first.
 */
package com.cydero.android.gamemarket.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.SystemClock;

import com.cydero.android.gamemarket.AlbumGameListActivity;
import com.cydero.android.gamemarket.WebActivity;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.act.InfoActivityV2;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.util.M95Log;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootService extends Service {
	/**
	 * One hour in milliseconds; DELAY_TIME_OUT adds two minutes, giving 3,720,000 ms.
	 */
	private static final long PUSH_DELAY = 3600000;
	private static final long DELAY_TIME_OUT = PUSH_DELAY + 120000;
	
	private Context context;
	private long lastPushTime;
	/**
	 * Refreshed by the loop each time the hourly check passes, so a live loop keeps this within
	 * about an hour of now and blocks a second loop.
	 */
	private long lastThreadRuningTime;
	private Lock lock;
	private Config config;
	// 最近一次启动的轮询编号，旧的轮询见到新编号后退出
	private static volatile int loops;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getBaseContext();
		config = new Config(context);
		// Restoring the saved push time keeps the hourly interval across process restarts.
		lastPushTime = config.getPTime();
		lastThreadRuningTime = lastPushTime;
		
		lock = new ReentrantLock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (System.currentTimeMillis() - lastThreadRuningTime >= DELAY_TIME_OUT) {
			final int loop = ++loops; // 新的轮询接替仍在运行的旧轮询，不与它并行
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Exits once a later start has raised loops, so only the newest loop keeps
					// polling.
					while(loop == loops) {
						try {
							// Checked every 10 seconds; for example, if the last push was at
							// 10:00, the first pass after 11:00 polls the server.
							if (System.currentTimeMillis() - lastPushTime > PUSH_DELAY) {
								// Set even when there is no network, so the loop counts as alive
								// while it waits offline.
								lastThreadRuningTime = System.currentTimeMillis();
								if (!ApplicationUtil.checkNetwork(context)) { //连接网络
									M95Log.i("PushThread", "No Connected !");
								} else {
									List<NameValuePair> paramList = new ArrayList<NameValuePair>();
									// Sends the previous push time, added before lastPushTime is
									// overwritten below.
									HttpUtil.addBasicNameValuePair(paramList, "time", lastPushTime + "");
	
									// The time is updated and saved before the request, so a
									// failed request still delays the next attempt by an hour.
									lock.lock();
									lastPushTime = System.currentTimeMillis();
									config.putPTime(lastPushTime);
									lock.unlock();
									//序列号
									HttpUtil.addBasicNameValuePair(paramList, "imei", ApplicationUtil.getImei(context));
	
									String resultData = HttpUtil.invokeServerByGet(paramList, "/api/push.php");
	
									// Any error in the request or JSON reaches the catch below,
									// the loop sleeps and carries on.
									push(new JSONObject(resultData));
								}
							}
						} catch (Exception e) {
							ApplicationUtil.LogException("BootServiceException: " + e.getMessage());
							e.printStackTrace();
						}
						SystemClock.sleep(10 * 1000);
					}
				}
				
			});
		}
		return START_STICKY;
	}

	/**
	 * Each element of "data" becomes one notification; a missing key throws JSONException and
	 * stops the remaining items.
	 */
	protected void push(JSONObject jsonObject) throws JSONException {
		JSONArray dataArr = jsonObject.getJSONArray("data");
		
		int size = dataArr.length();
		for (int i = 0; i < size; i++) {
			JSONObject temp = dataArr.getJSONObject(i);
			int type = temp.getInt("type");
			int pushId = temp.getInt("id"); 
			int id = temp.getInt("com_id");
			String title = temp.getString("title");
			String content = temp.getString("content");
			String webUrl = temp.getString("web_url");

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();

			// 可以被清除
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.ic_app;
			notification.tickerText = title;

			notification.defaults |= Notification.DEFAULT_VIBRATE; // 设置为默认的震动
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			Intent intent = new Intent();

			if (type == Constants.TYPE_GAME) {
				intent.setClass(context.getApplicationContext(), GameItemActivityV2.class);
				intent.putExtra("gameId", id);
				intent.putExtra("gameName", title);
				intent.putExtra("pushId", pushId);
				// Banner images are loaded synchronously on the polling thread before the
				// notification is posted.
				catchImg(id, "/apiv2/gameitem.php");
			} else if (type == Constants.TYPE_ALBUM) {
				intent.setClass(context.getApplicationContext(), AlbumGameListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pushId", pushId);
				//抓图
				catchImg(id, "/api/specialitem.php");
			} else if (type == Constants.TYPE_NEWS) {
				intent.setClass(context.getApplicationContext(), InfoActivityV2.class);
				intent.putExtra("request", "/apiv3/activity_item.php");
				intent.putExtra("id", id);
				intent.putExtra("pushId", pushId);
			} else if (type == Constants.TYPE_URL) {
				intent.setClass(context.getApplicationContext(), WebActivity.class);
				intent.putExtra("url", webUrl);
				intent.putExtra("pushId", pushId);
			}
			// com_id is both the request code here and the notification id below, so a later item
			// with the same com_id replaces the earlier notification, and FLAG_UPDATE_CURRENT
			// gives it the new extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, title,
					content, pendingIntent); // 消息内容
			nm.notify(id, notification);
		}

		M95Log.i("PushThread", "Push done ~");
	}

	public Bitmap getBitmapFormUrl(Context context, String url) {
		Bitmap bitmap = null;
		// A null url yields the app icon as a bitmap; otherwise the bitmap comes from ImageUtil.
		if (url == null) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ic_app);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = ImageUtil.loadBitmap(context, url);
		}

		return bitmap;
	}
	
	/**
	 * Asks the given endpoint for item id and loads each url in its "banner" array through
	 * ImageUtil; errors are only logged, so the notification is still shown.
	 */
	protected void catchImg(int id, String request) {
		try {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			HttpUtil.addBasicNameValuePair(paramList, "flag", id + "");
			String resultData = HttpUtil.invokeServerByGet(paramList, request);
			JSONObject jsonObject = new JSONObject(resultData);
			JSONArray arr = jsonObject.getJSONArray("banner");
			int imgSize = arr.length();
			for (int i = 0; i < imgSize; i++) {
				ImageUtil.loadBitmap(this, arr.getString(i));
			}
		} catch (Exception e) {
			ApplicationUtil.LogException("PushThreadCatchImgException: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
