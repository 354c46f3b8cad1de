/*
 * Shows the five rankings as a list, each row a name and an icon taken from the same position of
 * two parallel arrays. Tapping a row opens the ranking game list with that row's name, and with
 * its position plus one as listType.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydero.android.gamemarket.act.SortGameListActivityV2;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.jalletro.library.R;

/**
 * 排行页面: one row per ranking. A row opens that ranking's game list; its position + 1 goes to the
 * server as the ranking (listType).
 */
public class GameSortFragment extends BaseFragment {

	/**
	 * NAMES and ICONS are read by the same index in getView and in the click handler, so both must
	 * keep the same length and order.
	 */
	private static final String[] NAMES = { "最新榜", "日排行", "周排行", "下载榜", "好评榜" };
	private static final int[] ICONS = { R.drawable.sort_newest, R.drawable.sort_day_best,
			R.drawable.sort_week_best, R.drawable.sort_download_best, R.drawable.sort_critical_best };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.item_list_sort, R.id.tv_name, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView writes NAMES[position] into tv_name. The icon is set on every
				// call, so a recycled row never keeps the icon of the row it showed before.
				View row = super.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Bundle extras = new Bundle();
				extras.putString("typeName", NAMES[position]);
				// Example: the third row, 周排行, sends listType "3". Reordering NAMES changes which
				// ranking each row asks the server for.
				extras.putString("listType", String.valueOf(position + 1));
				ApplicationUtil.jumpToActivity(context, SortGameListActivityV2.class, extras);
			}
		});
		return view;
	}
}
