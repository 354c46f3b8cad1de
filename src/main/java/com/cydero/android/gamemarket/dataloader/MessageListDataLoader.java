/*
 * Loads one page of messages off the UI thread. executeTask advances the inherited pageNo and
 * starts an AsyncTask. Its background step fetches a JSON array through doInvokeByGet and maps
 * each object to a MessageBean. Its UI-thread step passes the list, or null on any failure, to
 * resultAvailable.
 */
package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.MessageBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListDataLoader extends AbstractListDataLoader<MessageBean> {

	public MessageListDataLoader(Context context, String request, String flag) {
		super(context, request, flag);
	}

	@Override
	protected void executeTask() {
		// The increment happens before execute(), so the background step works with the new page
		// number.
		pageNo++;
		new DataLoaderAsyncTask().execute();
	}

	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageBean>> {

		@Override
		protected ArrayList<MessageBean> doInBackground(Void... params) {
			try {
				JSONArray itemArray = doInvokeByGet();
				ArrayList<MessageBean> beans = new ArrayList<MessageBean>(arrayLength);
				JSONObject obj = null;
				MessageBean bean = null;
				// Iterates up to the inherited arrayLength, not up to itemArray.length(). A
				// missing field or an out-of-range index throws, and the page is reported as null.
				for (int i = 0; i < arrayLength; i++) {
					obj = itemArray.getJSONObject(i);
					bean = new MessageBean();
					bean._id = obj.getInt("id");
					bean.title = obj.getString("title");
					bean.icon = obj.getString("thumb");
					bean.content = obj.getString("content");
					bean.time = obj.getString("ctime");
					beans.add(bean);
				}

				return beans;
			} catch (Exception e) {
				ApplicationUtil.LogException("MessageListDataLoaderException: " + e.getMessage());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<MessageBean> result) {
			// Called on the UI thread with either the full list or null.
			resultAvailable(result);
		}
	}
}
