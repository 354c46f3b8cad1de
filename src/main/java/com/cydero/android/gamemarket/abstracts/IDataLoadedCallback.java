/*
 * Callbacks that a list loader uses to redraw its list and to toggle the loading, reload and empty
 * views.
 */
package com.cydero.android.gamemarket.abstracts;

import android.view.View;

public interface IDataLoadedCallback<T> {
	public void notifyListChanged();
	public View getReloadingView();
	public void showReloading(boolean show);
	public void showLoading(boolean show);
	public void showEmptyView(boolean show);
}
