/*
 * Fetches live rooms page by page with an AsyncTask and appends them to one shared list. Each
 * executeTask advances mCurPageNum and requests that page with a GET. It then hands the parsed
 * rows to executeTaskCompeleted on the main thread, which grows the list and notifies the
 * registered IOnCallBack. A failed request steps the page number back, so the next call retries
 * that page. If the failed page was the first, the loader also listens for the network and reloads
 * when it returns.
 */
package com.jalletro.mm.cj;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KKDataLoader implements INetworkStateCallback
{
	protected Context mContext;
	protected String httpRequest;
	protected String httpTag;
	protected int mPageCount = 1;// 请求总页数
	protected int mCurPageNum = 0;// 当前请求页数
	/**
	 * KKAdapter reads this same list, and nothing in these files clears it, so pages accumulate.
	 */
	protected List<KKData> dataList = new ArrayList<KKData>();
	protected IOnCallBack mIOnCallBack;
	public boolean isHavaDatas;

	public KKDataLoader(Context c, String _httpRequest, String _httpTag)
	{
		mContext = c;
		httpRequest = _httpRequest;
		httpTag = _httpTag;
		isHavaDatas = false;
	}

	public void setOnCallBack(IOnCallBack callBack)
	{
		mIOnCallBack = callBack;
	}

	public List<KKData> getDataList()
	{
		return dataList;
	}

	public void executeTask()
	{
		new KKAsyncTask().execute();
	}

	public void executeTaskCompeleted(ArrayList<KKData> resultDatas)
	{
		if (resultDatas != null)
		{
			// An empty page adds nothing, leaves isHavaDatas as it was and keeps the page counter
			// advanced.
			if (resultDatas.size() > 0)
			{
				NetReceiver.unRegister(this);
				isHavaDatas = true;
				dataList.addAll(resultDatas);
			}
		}
		else
		{
			// A null result means the request or the parsing failed, and the decrement below
			// undoes this call's increment. Only a failed first page registers for network
			// callbacks, and the next non-empty page unregisters them.
			if (mCurPageNum == 1)
			{
				NetReceiver.register(this);
			}
			mCurPageNum--;
		}
		if (mIOnCallBack != null)
		{
			mIOnCallBack.notifyKKDataChanged();
		}
	}

	public class KKAsyncTask extends AsyncTask<Void, Void, ArrayList<KKData>>
	{
		@Override
		protected void onPostExecute(ArrayList<KKData> result)
		{
			executeTaskCompeleted(result);
		}

		// 后台处理部分
		@Override
		protected ArrayList<KKData> doInBackground(Void... params)
		{
			if (isCancelled())
			{
				return null;
			}
			mCurPageNum++;// 加载数据页自加
			// Past the last known page, the number is pinned at mPageCount + 1: with mPageCount 3,
			// page 3 becomes 4, and later calls stay at 4.
			if (mCurPageNum > mPageCount)
			{
				// 表示请求完毕
				mCurPageNum = mPageCount + 1;
			}

			ArrayList<KKData> result = new ArrayList<KKData>();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("page_no", String.valueOf(mCurPageNum)));
			try
			{
				String json = HttpUtil.invokeServerByGet(paramList, httpRequest);
				JSONObject jsonObject = new JSONObject(json);
				// The page total is replaced only here, after the clamp above, so that clamp
				// always uses the total from the previous response; it starts at 1.
				mPageCount = jsonObject.getInt("size");
				JSONArray data = jsonObject.getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
				{
					JSONObject jObject = data.getJSONObject(i);
					KKData bean = new KKData();
					bean.roomId = (jObject.getString("roomId"));
					bean.ImageUrl = (jObject.getString("poster_path_272"));
					bean.nickName = (jObject.getString("nickname"));
					bean.number = (jObject.getString("onlineCount"));
					bean.level = (jObject.getInt("actorLevel"));
					bean.newStar = (jObject.getInt("isRookie"));
					bean.weekStar = (jObject.getInt("isWeekly"));
					result.add(bean);
				}
				return result;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 网络可用时回调的函数。
	 */
	@Override
	public void onNetworkAvailable()
	{
		executeTask();
	}

	public interface IOnCallBack
	{
		public void notifyKKDataChanged();
	}
}
