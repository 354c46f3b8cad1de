/*
 * Loads one page of album entries off the UI thread. executeTask advances the inherited pageNo and
 * starts an AsyncTask. Its background step fetches a JSON array through doInvokeByGet and maps
 * each object to an AlbumBean. Its UI-thread step passes the list, or null on any failure, to
 * resultAvailable.
 */
package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.AlbumBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListDataLoader extends AbstractListDataLoader<AlbumBean> {

	public AlbumListDataLoader(Context context, String request, String flag) {
		super(context, request, flag);
	}

	@Override
	protected void executeTask() {
		// The page number is raised before execute(), so the background fetch already sees the new
		// value.
		pageNo++;
		new DataLoaderAsyncTask().execute();
	}

	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<AlbumBean>> {

		@Override
		protected ArrayList<AlbumBean> doInBackground(Void... params) {
			try {
				JSONArray itemArray = doInvokeByGet();
				ArrayList<AlbumBean> beans = new ArrayList<AlbumBean>(arrayLength);
				JSONObject obj = null;
				AlbumBean bean = null;
				// The loop runs to the inherited arrayLength, not to itemArray.length(). An index
				// past the array or any missing key throws, and then the whole page comes back as
				// null.
				for (int i = 0; i < arrayLength; i++) {
					obj = itemArray.getJSONObject(i);
					bean = new AlbumBean();
					bean._id = obj.getInt("id");
					bean.name = obj.getString("special_name");
					bean.imgUrl = obj.getString("special_thumb");
					bean.num = obj.getInt("num");
					bean.time = obj.getString("ctime");
					beans.add(bean);
				}

				return beans;
			} catch (Exception e) {
				ApplicationUtil.LogException("AlbumListDataLoaderException: " + e.getMessage());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<AlbumBean> result) {
			// Runs on the UI thread and forwards null unchanged when the background step failed.
			resultAvailable(result);
		}
	}

}
