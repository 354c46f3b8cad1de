/*
 * Base for paged list loaders. A subclass's executeTask fetches a page, with doInvokeByGet as the
 * shared request helper, and passes the parsed items to resultAvailable. Items build up in
 * valueList, which the adapter shares, while totalItems from the server's size field decides
 * whether getNextPage has more to fetch. UI changes go through the IDataLoadedCallback given to
 * setCallback, which must be set before any result or reload arrives. A failed page registers the
 * loader with NetReceiver, so onNetworkAvailable reloads it.
 */
package com.cydero.android.gamemarket.abstracts;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class  AbstractListDataLoader<T> implements INetworkStateCallback{
	/**
	 * Total item count taken from the size field of the last response.
	 */
	protected int totalItems;
	protected int arrayLength;
	protected boolean isLoading = false;
	/**
	 * Sent as page_no; stepped back on failure so that a retry asks for the same page.
	 */
	protected int pageNo = 0;
	protected String flag;
	protected String request;
	private IDataLoadedCallback<T> callback;
	protected Context context;
	/**
	 * Shared by reference with the adapter, which reads it directly.
	 */
	public ArrayList<T> valueList = new ArrayList<T>();

	public AbstractListDataLoader(Context context, String request, String flag){
		this.context = context;
		this.request = request;
		this.flag = flag;
	}

	public ArrayList<T> getValueList() {
		return valueList;
	}

	/**
	 * Wires the reload footer's buttons: one retries through reload, the other opens the system
	 * settings so a network can be turned on.
	 */
	public void setCallback(IDataLoadedCallback<T> cb){
		this.callback = cb;
		View reloadView = callback.getReloadingView();
		reloadView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		reloadView.findViewById(R.id.btn_set_network).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
	}
	
	protected abstract void executeTask();

	public void reload(){
		callback.showLoading(true);
		callback.showReloading(false);
		executeTask();
	}

	@Override
	public void onNetworkAvailable() {
		reload();
	}

	/**
	 * Null means the request failed: the page number is stepped back, the reload footer is shown
	 * and isLoading stays true, so scrolling asks for nothing more until a reload succeeds.
	 * Otherwise the items are appended, and a first page with size 0 shows the empty view.
	 */
	public void resultAvailable(ArrayList<T> result){
		if(result == null){
			NetReceiver.register(this);
			pageNo--;
			callback.showEmptyView(false);
			callback.showLoading(false);
			callback.showReloading(true);
		}else{
			NetReceiver.unRegister(this);
			isLoading = false;
			valueList.addAll(result);
			if(totalItems == 0 && pageNo == 1){
				callback.showEmptyView(true);
			}else{
				callback.showEmptyView(false);
			}
			callback.notifyListChanged();
		}
	}

	public int getTotalItems() {
		return totalItems;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void getFirstPage() {
		if(valueList.isEmpty()){
			executeTask();
			isLoading = true;
		}else{
			callback.notifyListChanged();
		}
	}

	/**
	 * Example: with 20 items loaded and size 45 it fetches another page; at 45 of 45 it does
	 * nothing.
	 */
	public void getNextPage() {
		if(valueList.size() < totalItems){
			executeTask();
			isLoading = true;
		}
	}

	/**
	 * Sends page_no and flag as GET parameters to the request path; the response must hold a data
	 * array and an integer size, or the JSON calls throw.
	 */
	public JSONArray doInvokeByGet() throws Exception{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		HttpUtil.addBasicNameValuePair(paramList, "page_no", pageNo+"");
		HttpUtil.addBasicNameValuePair(paramList, "flag", flag);
		String resultData = HttpUtil.invokeServerByGet(paramList, request);
		JSONObject entries = new JSONObject(resultData);
		JSONArray dataArray = entries.getJSONArray("data");
		totalItems = entries.getInt("size");
		arrayLength = dataArray.length();
		return dataArray;
	}
}
