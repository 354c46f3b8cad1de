/*
 * Lets the user search the game catalogue. On creation it fetches a list of suggested keywords in
 * the background and scatters them in an animated KeywordsFlow, and a tap on a keyword or on the
 * search button starts a search. Each search builds a fresh GameListDataLoader and GameListAdapter
 * pair on the one ListView, after clearing the previous adapter's footers and header and
 * unregistering its receiver. If the keyword fetch fails, the activity registers with NetReceiver
 * and retries through onNetworkAvailable. Clearing the text field brings the keyword cloud back.
 */
package com.cydero.android.gamemarket;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydero.android.gamemarket.abstracts.INetworkStateCallback;
import com.cydero.android.gamemarket.act.GameItemActivityV2;
import com.cydero.android.gamemarket.dataloader.GameListDataLoader;
import com.cydero.android.gamemarket.module.GameListAdapter;
import com.cydero.android.gamemarket.module.TopBar;
import com.cydero.android.gamemarket.server.NetReceiver;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Config;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.view.KeywordsFlow;
import com.jalletro.library.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, INetworkStateCallback{
	private Config config;
	private KeywordsFlow keywordsFlow;
	private GameListAdapter adapter;
	private ListView listView;
	private GameListDataLoader dataLoader;
	private Button btnSearch;
	private EditText edtSearch;
	private ImageButton btnClean;
	/**
	 * Last keyword accepted by the search button; a keyword tapped in the cloud goes straight to
	 * search without being stored here.
	 */
	private String keyword;
	/**
	 * Suggested keywords from the server, appended in initKeywordsFlow and reshuffled each time
	 * the cloud is shown.
	 */
	private ArrayList<String> keywords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_search);
		this.pageName = "搜索";
		config =  new Config(this);
		keywords = new ArrayList<String>();
		initView();
		// The fetch starts after initView so that keywordsFlow and edtSearch exist when the result
		// is applied on the UI thread.
		new KeywordsLoader().execute();
	}

	private void initView() {
		keywordsFlow = (KeywordsFlow)findViewById(R.id.ky_flow);
		listView = (ListView)findViewById(R.id.list);
		btnSearch = (Button)findViewById(R.id.btn_search);
		edtSearch = (EditText)findViewById(R.id.actv_search);
		btnClean = (ImageButton)findViewById(R.id.btn_clean);
		btnSearch.setOnClickListener(this);
		btnClean.setOnClickListener(this);
		edtSearch.addTextChangedListener(new TextWatcher() {
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) { 
	         }

	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) { 

	         }

	         @Override
	         public void afterTextChanged(Editable s) {
	             // Emptying the field, by typing or through the clean button, shows again the
	             // keyword cloud that search hid.
	             if (s.length() == 0){
	            	 showKeywordFlow();
	             }
	         }
	     });
		final TopBar topBar = new TopBar(this, getString(R.string.search));
		topBar.init();
	}
	
	/**
	 * Fetches the suggestion list off the UI thread; any failure in the request or in parsing
	 * yields null, which initKeywordsFlow treats as no network.
	 */
	private class KeywordsLoader extends AsyncTask<Void, Void, JSONArray>{

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray result = null;
			try {
				String resultData = HttpUtil.invokeServerByGet(null, "/apiv3/entry.php");
				JSONObject object = new JSONObject(resultData);
				// Expects a response object whose data member is an array of keyword strings.
				result = object.getJSONArray("data");
			} catch (Exception e) {

			}
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			initKeywordsFlow(result);
		}
		
	}
	
	/**
	 * A non-null result stops listening for connectivity, appends the keywords, makes cloud taps
	 * fill the field and search, and shows the cloud; null registers for connectivity so
	 * onNetworkAvailable runs the loader again.
	 */
	public void initKeywordsFlow(JSONArray result){
		try{
			if(result != null){
				NetReceiver.unRegister(this);
				for(int i=0;i<result.length();i++){
					keywords.add(result.getString(i));
				}
				keywordsFlow.setDuration(800l);
				keywordsFlow.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = ((TextView)v).getText().toString();
						edtSearch.setText(keyword);
						// Puts the caret after the inserted keyword; tapped keywords bypass the
						// empty and length checks done in onClick.
						edtSearch.setSelection(keyword.length());
						search(keyword);
					}
				});
				showKeywordFlow();
			}else{
				NetReceiver.register(this);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the words already shown and shuffles the list so each showing has a different order,
	 * then feeds every keyword and animates them in.
	 */
	private void showKeywordFlow(){
		keywordsFlow.setVisibility(View.VISIBLE);
		keywordsFlow.rubKeywords();
		Collections.shuffle(keywords);
		for(String keyword : keywords){
			keywordsFlow.feedKeyword(keyword);
		}
		keywordsFlow.show(2);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_clean){
			edtSearch.setText("");
		}else if(v.getId() == R.id.btn_search){
			// Trimmed, so input of only whitespace counts as empty; more than 200 characters is
			// rejected with a toast before any request is made.
			keyword = edtSearch.getText().toString().trim();
			if(keyword.equals("")){
				ApplicationUtil.showToast(this, R.string.prompt_keyword_empty, Toast.LENGTH_SHORT);
			}else if(keyword.length() > 200){
				ApplicationUtil.showToast(this, R.string.prompt_keyword_too_long, Toast.LENGTH_SHORT);
			}else{
				search(keyword);
			}
		}
		
	}

	private void search(String keyword){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
		
		keywordsFlow.setVisibility(View.GONE);
		dataLoader =  new GameListDataLoader(this, "/api/search.php", keyword);
		// The old adapter's footers and empty-view header are removed and its receiver
		// unregistered, so nothing is left over on the ListView that the new adapter reuses.
		if(adapter != null){
			adapter.showReloading(false);
			adapter.showLoading(false);
			adapter.showEmptyView(false);
			adapter.unregisterReceiver();
		}
		adapter = new GameListAdapter(listView, this, dataLoader);
		adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view_search, null));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the empty-view header is present it takes list position 0, so the position
				// is shifted back by one to index the loader's value list.
				if(adapter.hasEmptyHead()) position--;
				Bundle bundle = new Bundle();
				bundle.putInt("gameId", dataLoader.getValueList().get(position)._id);
				bundle.putString("gameName", dataLoader.getValueList().get(position).name);
				ApplicationUtil.jumpToActivity(SearchActivity.this, GameItemActivityV2.class, bundle);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Applies the icon display and icon saving options from Config each time the activity
		// becomes visible, so changes made while it was away take effect.
		if(adapter != null){
			adapter.setShowIcon(config.isShowIcon());
			adapter.setSaveIcon(config.isSaveIcon());
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is null if no search was ever run.
		if(adapter != null){
			adapter.unregisterReceiver();
		}
		super.onDestroy();
	}

	/**
	 * Called by NetReceiver after a failed keyword fetch registered this activity; it retries the
	 * fetch.
	 */
	@Override
	public void onNetworkAvailable() {
		new KeywordsLoader().execute();
	}

}
