/*
 * Loads one page of user remarks per call: executeTask moves the page counter on and starts a
 * background task that fetches a JSON array through doInvokeByGet, maps each element to a
 * RemarkBean and hands the list to resultAvailable on the UI thread.
 */
package com.cydero.android.gamemarket.dataloader;

import android.content.Context;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.abstracts.AbstractListDataLoader;
import com.cydero.android.gamemarket.bean.RemarkBean;
import com.cydero.android.gamemarket.util.ApplicationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarkListDataLoader extends AbstractListDataLoader<RemarkBean> {
    
    public RemarkListDataLoader(Context context, String link, String tag) {
        super(context, link, tag);
    }

    @Override
    protected void executeTask() {
        // The counter is advanced before the task starts, so every call moves one page further
        // than the last.
        this.pageNo ++;
        new DataLoaderAsyncTask().execute();
    }
    
    private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<RemarkBean>> {
        @Override
        protected ArrayList<RemarkBean> doInBackground(Void... params) {
            try {
                JSONArray array = doInvokeByGet();
                JSONObject obj;
               
                 ArrayList<RemarkBean> remarkLits = new ArrayList<RemarkBean>(arrayLength);
                 
                 // Each element must carry info, nickname, score, time and model; getString and
                 // getInt throw JSONException on a missing key, so one bad entry drops the whole
                 // page.
                 for (int i = 0; i < arrayLength; i++) {
                     obj = array.getJSONObject(i);
                     RemarkBean bean = new RemarkBean();
                     bean.remark = obj.getString("info");
                     bean.nickName = obj.getString("nickname");
                     bean.grade = obj.getInt("score");
                     bean.date = obj.getString("time");
                     bean.model = obj.getString("model");
                     
                     remarkLits.add(bean);
                }
                 return remarkLits;
            } catch (Exception e) {
                // Any failure, network or parsing, is logged here and becomes a null result.
                ApplicationUtil.LogException("RemarkListDataLoaderException: "+ e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<RemarkBean> remarkLits) {
            // Runs on the UI thread and receives null when doInBackground failed, so
            // resultAvailable sees null as well as lists.
            resultAvailable(remarkLits);
        }
    }
}
