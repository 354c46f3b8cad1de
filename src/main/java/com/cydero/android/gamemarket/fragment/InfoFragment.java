/*
 * Shows one article fetched from the server. onCreate reads the id and request path from the
 * arguments and uses the path to pick the layout and the analytics tag; onCreateView inflates that
 * layout. onActivityCreated starts MAsyncTask, which sends the id as the "flag" GET parameter and
 * passes the parsed JSON to resultAvailable on the UI thread. A null result shows the reload
 * prompt and registers for network changes so onNetworkAvailable can retry. A good result fills
 * the header, body and footer views and unregisters. The footer's game data is kept in fields that
 * the download button later hands to DownloadManager, with gameId -1 meaning there is no game.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.db.DBAdapter;
import com.cydero.android.gamemarket.db.MarketApplication;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.server.DownloadManager;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InfoFragment 资讯详情，包含头部、内容与底部游戏下载。
 * 
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener, INetworkStateCallback {

	/**
	 * 传递过来的id
	 */
	private int infoId;
	/**
	 * json数据中的body数组项type，表示图片
	 */
	private static final int TYPE_IMG = 1;
	/**
	 * 网络请求
	 */
	private String request;
	/**
	 * 应用
	 */
	private MarketApplication application;
	/**
	 * 布局
	 */
	private int layoutId;
	/**
	 * 数据库引用
	 */
	private DBAdapter dbAdapter;
	/**
	 * 与游戏详细信息相关信息
	 */
	private int gameId = -1;
	/**
	 * These four are set by initFooter from the footer object and passed unchanged to
	 * DownloadManager.startDownload by download.
	 */
	private String gameName;
	private String packageName;
	private String imgUrl;
	private String downloadUrl;
	/**
	 * 添加加载提示
	 */
	private LoadPrompt loadPrompt;
	/**
	 * 盒子
	 */
	private View box;
	/**
	 * 文本字体颜色
	 */
	private int colorGray;
	/**
	 * 顶部
	 */
	private TextView tvTittle;
	private TextView tvTime;
	/**
	 * The layout may have no iv_net_icon, so initHeader checks this view for null before loading
	 * the thumbnail.
	 */
	private ImageView ivIcon;
	/**
	 * 内容
	 */
	private LinearLayout boxBody;
	/**
	 * 底部
	 */
	private LinearLayout boxFooter;
	/**
	 * Hidden or shown together with boxFooter, depending on whether the footer names a game.
	 */
	private TextView tvClip;
	private Button btnDownload;
	/**
	 * Analytics event name sent on each download click, chosen in onCreate from the request path.
	 */
	private String downloadTag;

	/**
	 * The bundle must carry an int "id" and a string "request" server path, which onCreate reads.
	 */
	public static InfoFragment newInstance(Bundle bundle) {
		InfoFragment fragment = new InfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MarketApplication) context.getApplication();
		dbAdapter = application.getDBAdapter();
		Bundle bundle = getArguments();
		if (bundle != null) {
			infoId = bundle.getInt("id");
			request = bundle.getString("request");
			// The information path gets f_info_message; the server path and any other path both
			// get f_info_news and differ only in the download tag.
			if (request.equals("/apiv2/information_item.php")) {
				layoutId = R.layout.f_info_message;
				downloadTag = "info_message_download";
			} else if (request.equals("/apiv2/server_item.php")) {
				layoutId = R.layout.f_info_news;
				downloadTag = "Info_NewServer_download";
			} else {
				layoutId = R.layout.f_info_news;
				downloadTag = "Info_NewsInfo_download";
			}
		}
		// Resolved once and applied to every text paragraph built in initBody.
		colorGray = getResources().getColor(R.color.gray);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// view is already set here because onCreateView runs before onActivityCreated. The reload
		// button starts a fresh request.
		loadPrompt = new LoadPrompt(view, new LoadPrompt.ReloadCallback() {

			@Override
			public void reload() {
				new MAsyncTask().execute();
			}
		});
		loadPrompt.init();
		loadPrompt.showLoading();
		// A new task is made for each request because an AsyncTask instance can be executed only
		// once.
		new MAsyncTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutId was chosen in onCreate, which runs before this method.
		view = inflater.inflate(layoutId, null);
		initView();
		return view;
	}

	private void initView() {
		box = view.findViewById(R.id.rl_box);
		tvTittle = (TextView) view.findViewById(R.id.tv_title);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvClip = (TextView) view.findViewById(R.id.tv_clip);
		ivIcon = (ImageView) view.findViewById(R.id.iv_net_icon);
		boxBody = (LinearLayout) view.findViewById(R.id.box_body);
		boxFooter = (LinearLayout) view.findViewById(R.id.box_footer);
		btnDownload = (Button) view.findViewById(R.id.btn_download);
		// The fragment is the listener, and onClick filters by view id.
		btnDownload.setOnClickListener(this);
	}

	/***** 填充数据 *****/
	public void resultAvailable(JSONObject json) {
		try {
			// null means the request or the JSON parse failed in doInBackground.
			if (json == null) {
				/***** 开始监听网络状态 *****/
				NetReceiver.register(this);
				loadPrompt.showReload();
			} else {
				/***** 解除网络状态监听 *****/
				NetReceiver.unRegister(this);
				box.setVisibility(View.VISIBLE);
				// A missing key throws JSONException, which the catch below turns into the reload
				// prompt.
				JSONObject header = json.getJSONObject("header");
				JSONArray body = json.getJSONArray("body");
				JSONObject footer = json.getJSONObject("footer");
				initHeader(header);
				// initBody only appends to boxBody, so what an earlier load put there goes first.
				boxBody.removeAllViews();
				initBody(body);
				initFooter(footer);
				loadPrompt.unShow();
			}
		} catch (Exception e) {
			ApplicationUtil.LogException("InfoActivityAvailableException: " + e.getMessage());
			e.printStackTrace();
			// In this path unRegister has already run, so only the reload button retries, not a
			// network change.
			loadPrompt.showReload();
		}
	}

	/**
	 * 初始化头部
	 * 
	 * @param header
	 * @throws JSONException
	 */
	private void initHeader(JSONObject header) throws JSONException {
		tvTittle.setText(header.getString("title"));
		tvTime.setText("时间：" + header.getString("ctime"));
		if (ivIcon != null) {
			// Loads the "thumb" URL into the icon, with ic_empty as the placeholder.
			ImageUtil.setImageViewBitmap(context, null, ivIcon, header.getString("thumb"), R.drawable.ic_empty, isShowIcon, isSaveIcon);
		}
	}

	/**
	 * 初始化内容
	 * 
	 * @throws JSONException
	 */
	private void initBody(JSONArray body) throws JSONException {
		int size = body.length();
		// dpV (10dp) is used for the left and right margins and dpH (5dp) for the top and bottom
		// margins.
		int dpV = ApplicationUtil.dip2px(10f);
		int dpH = ApplicationUtil.dip2px(5f);
		// One LayoutParams object is shared by every image view and another by every text view.
		LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivparams.setMargins(dpV, dpH, dpV, dpH);
		ivparams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvparams.setMargins(dpV, dpH, dpV, dpH);
		for (int i = 0; i < size; i++) {
			JSONObject item = body.getJSONObject(i);
			// Type 1 means content is an image URL; any other type is shown as text. For example,
			// [{type:1},{type:0}] appends an ImageView and then a TextView, in array order.
			if (item.getInt("type") == TYPE_IMG) {
				String img = item.getString("content");
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(ivparams);
				ImageUtil.setImageViewBitmap(context, null, iv, img, R.drawable.info_pic_empty, isShowIcon, isSaveIcon);
				boxBody.addView(iv);
			} else {
				TextView tv = new TextView(context);
				tv.setLayoutParams(tvparams);
				tv.setText(item.getString("content"));
				tv.setTextColor(colorGray);
				// The size is in sp, the default unit of setTextSize(float).
				tv.setTextSize(16);
				boxBody.addView(tv);
			}
		}
	}

	/**
	 * 初始化底部
	 * 
	 * @param footer
	 * @throws JSONException
	 */
	private void initFooter(JSONObject footer) throws JSONException {
		// g_id -1 hides the footer and tvClip; any other value shows them. The other keys are
		// still read either way, so a footer without them throws.
		gameId = footer.getInt("g_id");
		if (gameId == -1) {
			boxFooter.setVisibility(View.GONE);
			tvClip.setVisibility(View.GONE);
		} else {
			boxFooter.setVisibility(View.VISIBLE);
			tvClip.setVisibility(View.VISIBLE);
		}
		gameName = footer.getString("g_name");
		packageName = footer.getString("package");
		imgUrl = footer.getString("imgUrl");
		downloadUrl = footer.getString("apk");
		// The button label ends with the server's "size" string exactly as sent.
		btnDownload.setText("下载游戏 " + footer.getString("size"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_download) {
			// The event is logged before download runs, even when there is no game to fetch.
			MobclickAgent.onEvent(context, downloadTag);
			download();
		}
	}

	/**
	 * 游戏下载
	 */
	public void download() {
		// -1 is both the initial value and the server's "no game" value, so clicks before a
		// successful load or on an article without a game only show the toast.
		if (gameId != -1) {
			DownloadManager dlMgr = new DownloadManager(context, dbAdapter);
			dlMgr.startDownload(gameId, gameName, packageName, imgUrl, downloadUrl);
		} else {
			// gameId = -1时
			ApplicationUtil.showToast(context, "暂无下载", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onNetworkAvailable() {
		// Called by NetReceiver after resultAvailable registered on failure. On success
		// resultAvailable unregisters again.
		loadPrompt.showLoading();
		new MAsyncTask().execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops network callbacks from reaching a fragment whose views are gone.
		NetReceiver.unRegister(this);
	}

	/**
	 * 访问服务器获取详情内容数据
	 * 
	 */
	private class MAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null on any HTTP or parse exception, which resultAvailable treats as failure.
			JSONObject json = null;
			try {
				List<NameValuePair> paras = new ArrayList<NameValuePair>();
				HttpUtil.addBasicNameValuePair(paras, "flag", String.valueOf(infoId));
				String result = HttpUtil.invokeServerByGet(paras, request);
				json = new JSONObject(result);
			} catch (Exception e) {
				ApplicationUtil.LogException("InfoActivityMAsyncException: " + e.getMessage());
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Runs on the UI thread, so resultAvailable may touch views directly.
			resultAvailable(json);
		}
	}
}
