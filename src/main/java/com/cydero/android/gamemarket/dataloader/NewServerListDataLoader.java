package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.NewServerBean;
import com.cydero.android.gamemarket.bean.OpenServerBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of server-opening entries grouped by day section. doHttpByGet sends page_no and
 * flag to the request endpoint and returns the whole JSON object. The background task walks that
 * object's "check" array and turns each allowed key's array into an OpenServerBean through
 * getItem. It also descends into the nested "lastweek" object, which carries its own "check" list.
 * The UI-thread step passes the groups, or null on failure, to resultAvailable.
 */
public class NewServerListDataLoader extends AbstractListDataLoader<OpenServerBean> {

	public NewServerListDataLoader(Context context, String request, String flag) {
		super(context, request, flag);
	}

	@Override
	protected void executeTask() {
		pageNo++;
		new DataLoaderAsyncTask().execute();
	}
	
	/**
	 * Builds one group whose time field holds the key itself, such as "today", and whose list has
	 * one NewServerBean per array element. Any missing field drops the whole group: the error is
	 * logged and null is returned.
	 */
	private OpenServerBean getItem(JSONObject itemObj,String key){
		try {
			
			JSONArray itemArray = itemObj.getJSONArray(key);
				OpenServerBean group = new OpenServerBean();
				group.time = key;
			for(int j=0;j<itemArray.length();j++){
				JSONObject obj = itemArray.getJSONObject(j);
				NewServerBean bean = new NewServerBean();
				bean.size = obj.getString("size");
				bean.serverName = obj.getString("title");
				bean.gameId = obj.getInt("id");
				bean.gameName = obj.getString("game_name");
				bean.time = obj.getString("ctime");
				bean.imgUrl = obj.getString("thumb");
				group.list.add(bean);
			}
			return group;
		} catch (Exception e) {
			ApplicationUtil.LogException("NewServerListDataLoaderException: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject doHttpByGet() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpUtil.addBasicNameValuePair(params, "page_no", String.valueOf(pageNo));
		HttpUtil.addBasicNameValuePair(params, "flag", flag);
		String resultData = HttpUtil.invokeServerByGet(params, request);
		final JSONObject jsonObj = new JSONObject(resultData);
		// totalItems is fixed at 1, and arrayLength comes from the response's "size" value rather
		// than from any array length.
		totalItems = 1;
		arrayLength = jsonObj.getInt("size");
		return jsonObj;
	}
	
	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<OpenServerBean>> {

		@Override
		protected ArrayList<OpenServerBean> doInBackground(Void... params) {
			// Only these top-level keys become groups. Keys inside the nested lastweek object are
			// not checked against this list.
			ArrayList<String> KEYS = new ArrayList<String>();
			KEYS.add("today");
			KEYS.add("tomorrow");
			KEYS.add("dayafter");
			KEYS.add("lastweek");
			KEYS.add("afterweek");
			
			try {
				// The capacity uses arrayLength as it stood before doHttpByGet runs, since that
				// call updates it; it only presizes the list.
				ArrayList<OpenServerBean> beans = new ArrayList<OpenServerBean>(arrayLength);
				
				JSONObject itemObj = doHttpByGet();
				JSONArray itemArray = itemObj.getJSONArray("check");
				for(int i=0;i<itemArray.length();i++){
					
					String key = itemArray.getString(i);
					// Example: check ["today","lastweek","x"] with lastweek.check ["a"] yields the
					// groups today and then a, in that order. "x" is skipped, and any null group
					// from getItem is left out.
					if(key.equals("lastweek")){
						JSONObject lastweekObject =  itemObj.getJSONObject("lastweek");
						JSONArray lastArray = lastweekObject.getJSONArray("check");
						for(int m=0;m<lastArray.length();m++){
							String lastkey = lastArray.getString(m);
							OpenServerBean bean = getItem(lastweekObject, lastkey);
							if(bean!=null){
								beans.add(bean);
							}
						}
					}else{
						if(KEYS.contains(key)){
							OpenServerBean bean = getItem(itemObj, key);
							if(bean!=null){
								beans.add(bean);
							}
						}
					}
				}

				return beans;
			} catch (Exception e) {
				ApplicationUtil.LogException("NewServerListDataLoaderException: " + e.getMessage());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<OpenServerBean> result) {
			resultAvailable(result);
		}
	}

}
