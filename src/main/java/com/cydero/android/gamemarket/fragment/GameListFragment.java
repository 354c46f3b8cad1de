package com.cydero.android.gamemarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.dataloader.GameListDataLoader;
import com.cydero.android.gamemarket.module.GameListAdapter;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.jalletro.library.R;

/**
 * Paged game list of one request (net games, newest or hottest of a type, a ranking), each row
 * with its download button. The umeng event is sent when a download starts from a row.
 */
public class GameListFragment extends BaseFragment {

	private ListView listView;
	private GameListAdapter adapter;

	public static GameListFragment newInstance(String request, String downloadId) {
		return newInstance(request, downloadId, "0");
	}

	/**
	 * listType goes to the server as the flag, e.g. a type id or a ranking.
	 */
	public static GameListFragment newInstance(String request, String downloadId, String listType) {
		GameListFragment f = new GameListFragment();
		Bundle args = new Bundle();
		args.putString("request", request);
		args.putString("downloadId", downloadId);
		args.putString("listType", listType);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		final GameListDataLoader dataLoader = new GameListDataLoader(context,
				args.getString("request"), args.getString("listType"));
		adapter = new GameListAdapter(listView, context, dataLoader);
		adapter.setDownloadId(args.getString("downloadId"));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("gameId", dataLoader.getValueList().get(position)._id);
				bundle.putString("gameName", dataLoader.getValueList().get(position).name);
				ApplicationUtil.jumpToActivity(context, GameItemActivityV2.class, bundle);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list, null);
		listView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The icon settings are read again on every start, so changes made in the settings screen
		// apply on return.
		adapter.setShowIcon(isShowIcon);
		adapter.setSaveIcon(isSaveIcon);
	}

	@Override
	public void onDestroyView() {
		// The adapter made in onActivityCreated goes with this view, and its receiver with it.
		adapter.unregisterReceiver();
		super.onDestroyView();
	}
}
