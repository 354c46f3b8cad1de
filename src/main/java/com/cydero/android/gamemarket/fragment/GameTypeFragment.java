/*
 * Loads the game category list from the server on a background task and shows it in a grid.
 * Tapping a cell opens the category's item screen with its id and name. LoadPrompt shows a loading
 * state while a load runs and a reload state when it fails. After a failure the fragment registers
 * with NetReceiver, so onNetworkAvailable starts the load again once the network returns.
 * onCreateView must run before onActivityCreated, because it sets view and gridView, which the
 * later method uses.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.act.TypeItemActivityV2;
import com.cydero.android.gamemarket.bean.TypeBean;
import com.cydero.android.gamemarket.module.LoadPrompt;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.ImageUtil;
import com.cydero.android.gamemarket.viewcache.TypeListItemViewCache;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//游戏分类主列表
public class GameTypeFragment extends BaseFragment implements INetworkStateCallback {
	private GridView gridView;
	private PageableAdapter adapter;
	private LoadPrompt loadPrompt;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Each reload request starts a fresh task, so several loads can run at once if the user
		// taps repeatedly.
		loadPrompt = new LoadPrompt(view, new LoadPrompt.ReloadCallback() {
			@Override
			public void reload() {
				new DataLoaderAsyncTask().execute();
			}});
		loadPrompt.init();
		loadPrompt.showLoading();
		
		// The task starts before the adapter exists. This still works because onPostExecute is
		// posted to the main thread and runs only after this method has returned and assigned
		// adapter.
		new DataLoaderAsyncTask().execute();
		
		adapter = new PageableAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle extras = new Bundle();
				// The category id is passed as a string; for example, _id 7 becomes "7".
				extras.putString("listType", String.valueOf(adapter.getItem(position)._id));
				extras.putString("typeName", adapter.getItem(position).typeName);
				ApplicationUtil.jumpToActivity(context, TypeItemActivityV2.class, extras);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigns the view field inherited from BaseFragment, which onActivityCreated hands to
		// LoadPrompt.
		view = inflater.inflate(R.layout.f_grid_type, null);
		
		gridView = (GridView)view.findViewById(R.id.gv_type);	
		return view;
	}
	
	/**
	 * bean, viewCache and the three view fields are scratch values overwritten on every getView
	 * call, not per-row state.
	 */
	private class PageableAdapter extends BaseAdapter{
		public ArrayList<TypeBean> valueList = new ArrayList<TypeBean>();
		
		private TypeBean bean;
		private TypeListItemViewCache viewCache;
		private ImageView ivType;
		private TextView tvType;
		private TextView tvCount;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new row is inflated and gets a view cache stored in its tag; a recycled row reads
			// the cache back from its tag instead of looking its views up again.
			if(convertView == null){
				convertView = context.getLayoutInflater().inflate(
						R.layout.item_list_type,
						parent,
						false);
				
				viewCache = new TypeListItemViewCache(convertView);
				convertView.setTag(viewCache);
			}else{
				viewCache = (TypeListItemViewCache)convertView.getTag();
			}
			
			bean = getItem(position);
			ivType = viewCache.getImageIV();
			tvType = viewCache.getTypeNameTV();
			tvCount = viewCache.getCountTV();
			
			ImageUtil.setImageViewBitmap(context, gridView, ivType, bean.imgUrl, R.drawable.ic_empty, isShowIcon, isSaveIcon);
			tvType.setText(bean.typeName);
			// A count of 12 shows as "数量：12 款".
			tvCount.setText("数量：" + bean.count + " 款");
			
			return convertView;
		}

		@Override
		public int getCount() {
			return valueList.size();
		}

		@Override
		public TypeBean getItem(int position) {
			return valueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	private class DataLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<TypeBean>>{
		@Override
		protected ArrayList<TypeBean> doInBackground(Void... params){
			try{
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				HttpUtil.addBasicNameValuePair(paramList, "flag", "0");
				
				// Sends a GET request with flag=0 to the category endpoint.
				String resultData = HttpUtil.invokeServerByGet(paramList, "/apiv2/gameCate.php");
				
				JSONObject jsonObj = new JSONObject(resultData);
				// Every element of "data" must have id, name, icon, gameSum and gameName. A
				// missing key or a non-JSON reply throws, and the whole load then fails rather
				// than skipping that entry.
				JSONArray data = jsonObj.getJSONArray("data");
				
				int arrayLength = data.length();
				JSONObject item;
				TypeBean bean;
				ArrayList<TypeBean> list = new ArrayList<TypeBean>(arrayLength);
				
				for(int i = 0; i < arrayLength; i++){
					item = data.getJSONObject(i);
					
					bean = new TypeBean();
					
					bean._id = item.getInt("id");
					bean.typeName = item.getString("name");
					bean.imgUrl = item.getString("icon");
					bean.count = item.getInt("gameSum");
					bean.someGame = item.getString("gameName");
					
					list.add(bean);
				}
				
				return list;
			}catch(Exception e){
				ApplicationUtil.LogException("TypeListDataLoaderException: " + e.getMessage());
				e.printStackTrace();
				
				// null is the failure signal that onPostExecute checks.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<TypeBean> result){
			if(result == null){
				// Registering makes onNetworkAvailable retry the load; the success branch
				// unregisters so no further retries happen.
				NetReceiver.register(GameTypeFragment.this);
				
				loadPrompt.showReload();
			}else{
				NetReceiver.unRegister(GameTypeFragment.this);
				
				loadPrompt.unShow();
				
				// Results replace what an earlier load put in the adapter.
				adapter.valueList.clear();
				adapter.valueList.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onNetworkAvailable() {
		// Shows the loading state again before refetching, replacing the reload prompt.
		loadPrompt.showLoading();
		
		new DataLoaderAsyncTask().execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A failed load left this registered; a new view loads again from onActivityCreated.
		NetReceiver.unRegister(this);
	}
}
