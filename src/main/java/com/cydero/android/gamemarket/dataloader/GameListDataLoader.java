/*
 * Loads one page of game entries off the UI thread. executeTask advances the inherited pageNo and
 * starts an AsyncTask. Its background step fetches a JSON array through doInvokeByGet and maps
 * each object to a GameBean. Its UI-thread step hands the list, or null on any failure, to
 * resultAvailable.
 */
package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.GameBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListDataLoader extends AbstractListDataLoader<GameBean> {

	public GameListDataLoader(Context context, String request, String flag) {
		super(context, request, flag);
	}

	@Override
	protected void executeTask() {
		// Incrementing before execute() means the background fetch sees the new page number.
		pageNo++;
		new DataLoaderAsyncTask().execute();
	}

	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<GameBean>> {

		@Override
		protected ArrayList<GameBean> doInBackground(Void... params) {
			try {
				JSONArray itemArray = doInvokeByGet();
				ArrayList<GameBean> beans = new ArrayList<GameBean>(arrayLength);
				JSONObject obj = null;
				GameBean bean = null;
				// The bound is the inherited arrayLength, not the array's own length. An index
				// past the array or any missing key throws, so one bad item discards the whole
				// page.
				for (int i = 0; i < arrayLength; i++) {
					obj = itemArray.getJSONObject(i);
					bean = new GameBean();
					bean._id = obj.getInt("id");
					bean.name = obj.getString("name");
					bean.imgUrl = obj.getString("icon");
					// others takes the server's count as a string. status is never set here, so it
					// stays 0.
					bean.others = obj.getString("count");
					bean.grade = obj.getInt("avg");
					bean.size = obj.getString("size");
					bean.type = obj.getString("gtype");
					bean.downloadUrl = obj.getString("download");
					bean.packageName = obj.getString("package");
					beans.add(bean);
				}

				return beans;
			} catch (Exception e) {
				ApplicationUtil.LogException("GameListDataLoaderException: " + e.getMessage());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<GameBean> result) {
			resultAvailable(result);
		}
	}
}
