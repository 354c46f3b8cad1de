/*
 * Loads one page of news items off the UI thread. executeTask advances the inherited pageNo and
 * starts an AsyncTask. Its background step fetches a JSON array through doInvokeByGet and maps
 * each object to a GameNewsBean. Its UI-thread step hands the list, or null on failure, to
 * resultAvailable.
 */
package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.GameNewsBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameNewsListDataLoader extends AbstractListDataLoader<GameNewsBean> {

	public GameNewsListDataLoader(Context context, String request, String flag) {
		super(context, request, flag);
	}

	@Override
	protected void executeTask() {
		// pageNo moves forward before the task starts, so the fetch reads the advanced value.
		pageNo++;
		new DataLoaderAsyncTask().execute();
	}

	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<GameNewsBean>> {

		@Override
		protected ArrayList<GameNewsBean> doInBackground(Void... params) {
			try {
				JSONArray itemArray = doInvokeByGet();
				ArrayList<GameNewsBean> beans = new ArrayList<GameNewsBean>(arrayLength);
				JSONObject obj = null;
				GameNewsBean bean = null;
				// The loop is bounded by the inherited arrayLength rather than by
				// itemArray.length(). Any JSONException from a short array or a missing key ends
				// in the catch, which returns null.
				for (int i = 0; i < arrayLength; i++) {
					obj = itemArray.getJSONObject(i);
					bean = new GameNewsBean();
					bean._id = obj.getInt("id");
					bean.newsTitle = obj.getString("title");
					bean.newsContent = obj.getString("content");
					bean.imgUrl = obj.getString("thumb");
					// time takes the server's activity_time text as it is, with no parsing.
					bean.time = obj.getString("activity_time");
					beans.add(bean);
				}

				return beans;
			} catch (Exception e) {
				ApplicationUtil.LogException("GameNewsDataLoaderException: " + e.getMessage());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<GameNewsBean> result) {
			resultAvailable(result);
		}
	}
}
