/*
 * Base adapter that drives a paged loader from list scrolling. The constructor registers the
 * adapter as the loader's callback, shows the loading footer and asks for the first page. It reads
 * the loader's valueList directly, so its count and items follow whatever the loader appends.
 * Loading and reload footers and an optional empty-view header are added to and removed from the
 * ListView as the loader calls back.
 */
package com.cydero.android.gamemarket.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalletro.library.R;

import java.util.ArrayList;

public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, IDataLoadedCallback<T>{
	/**
	 * Copied from the loader each time scrolling reaches the end.
	 */
	private int totalItems;
	private boolean hasEmptyHead = false;
	private View loadingView;
	private View reloadView;
	private ListView listView;
	private Context context;
	private ArrayList<T> valueList;
	private AbstractListDataLoader<T> dataLoader;
	private View emptyView;

	public AbstractPageableAdapter(ListView listView,Context context, AbstractListDataLoader<T> dataLoader){
		this.context = context;
		this.listView = listView;
		this.loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
		this.reloadView = LayoutInflater.from(context).inflate(R.layout.reload, null);
		this.dataLoader = dataLoader;
		this.valueList = dataLoader.valueList;
		// Must come before getFirstPage, because the loader calls back into this adapter.
		this.dataLoader.setCallback(this);
		showLoading(true);
		this.dataLoader.getFirstPage();
	}
	
	public boolean hasEmptyHead(){
		return hasEmptyHead;
	}
	
	/**
	 * With no empty view set, showEmptyView does nothing.
	 */
	public void setEmptyView(View emptyView){
		this.emptyView = emptyView;
	}
	
	@Override
	public void showEmptyView(boolean show){
		if(emptyView != null){
			if(show) {
				// The header shifts item positions by one; hasEmptyHead lets click handlers
				// correct for it.
				hasEmptyHead = true;
				listView.addHeaderView(emptyView, null, false);
			}
			else {
				hasEmptyHead = false;
				listView.removeHeaderView(emptyView);
			}
		}
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible. Example: 10 + 8 >= 18 rows; if size is 40 and no load is
		// running, the next page is requested.
		if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount){
			totalItems = dataLoader.getTotalItems();
			if(!dataLoader.isLoading() && totalItemCount < totalItems){
				showLoading(true);
				dataLoader.getNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void showLoading(boolean show){
		if(show){
			listView.addFooterView(loadingView, null, false);
		}else{
			listView.removeFooterView(loadingView); 
		}
	}

	@Override
	public  View getReloadingView() {
		return reloadView;
	}

	@Override
	public void showReloading(boolean show) {
		if(show){
			listView.addFooterView(reloadView, null, false);
		}else{
			listView.removeFooterView(reloadView); 
		}
	}

	/**
	 * Clears the items and resets the page to 0, so getFirstPage finds an empty list and fetches
	 * again.
	 */
	public void refreshFirstPage() {
		valueList.clear();
		AbstractPageableAdapter.this.notifyDataSetChanged();
		dataLoader.pageNo = 0;
		dataLoader.getFirstPage();
	}

	@Override
	public void notifyListChanged() {
		showLoading(false);
		notifyDataSetChanged();
	}
}
