/*
 * Shows a room's weekly gift rank in a list. onCreate reads roomId, wires the views, builds the
 * icon loader, RoomStarRankHandler and StarRankAdapter, then calls retryLoad. retryLoad posts a
 * loading message and runs load on a new thread. load fills a fresh list from the HTTP answer and
 * returns a result code, which picks a fail message, an empty message, or copying the rows into
 * rankList on the UI thread.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.util.ImageUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.fillmoney.ResponseParser;
import com.galmeto.meshow.http.parser.BaseParser;
import com.galmeto.meshow.model.GiftRankItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 房间礼物周星榜
 * Reads the int extra "roomId". The rank comes from
 * http://www.showcast.example/weekStarRank?roomId=N&platform=2 as
 * {rc, gifts:[{iconUrl, name, rank, count, countNeed}]}.
 */

public class RoomStarRankActivity extends Activity {

    static final String TAG = RoomStarRankActivity.class.getSimpleName();

    View loadingView;

    View progressBar;

    View emptyView;

    TextView messageText;

    /**
     * Cleared and refilled in one UI-thread step, only after a load has fully succeeded.
     */
    List<GiftRankItem> rankList = new ArrayList<GiftRankItem>();

    IconLoader imageLoader;

    private RoomStarRankHandler handler;

    private StarRankAdapter adapter;

    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_star_rank);
        roomId = getIntent().getIntExtra("roomId", 0);
        loadingView = findViewById(R.id.loading_view);
        progressBar = findViewById(R.id.loading_progress);
        messageText = (TextView) findViewById(R.id.loading_info);
        emptyView = findViewById(R.id.txt);
        findViewById(R.id.close).setOnClickListener(new CloseActivityListener(this));
        ListView listView = (ListView) findViewById(R.id.room_star_list);
        imageLoader = new IconLoader(this, listView);
        handler = new RoomStarRankHandler(this);
        adapter = new StarRankAdapter(this);
        // The adapter is attached before the first load starts, so notifyDataSetChanged after a
        // load reaches a list that already uses it.
        listView.setAdapter(adapter);
        retryLoad();
    }

    /**
     * Shows the loading state and fetches the rank on a new thread. The handler shows the empty and
     * fail states; a filled list is shown here, since the handler has no success message.
     */
    void retryLoad() {
        handler.obtainMessage(1, R.string.kk_room_star_rank_loading, 0).sendToTarget();
        new Thread() {
            public void run() {
                // A fresh list for each attempt: a parse that throws partway leaves its rows here,
                // away from rankList.
                final List<GiftRankItem> items = new ArrayList<GiftRankItem>();
                int rc = load(items);
                // A nonzero rc wins even when some gifts were parsed before the failure.
                if (rc != 0) {
                    // what 3 carries in arg1 the string id that ResponseParser picks for this rc,
                    // for example 91 after a timeout.
                    handler.obtainMessage(3, ResponseParser.getErrorStringId(rc), 0).sendToTarget();
                } else if (items.isEmpty()) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    // Views and list data change on the main thread, and rankList is replaced
                    // there before the adapter is told.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            rankList.clear();
                            rankList.addAll(items);
                            loadingView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }

    /** Returns the answer's rc, or 90/91/92/103 for a failed request as the live service calls do. */
    private int load(final List<GiftRankItem> items) {
        // Stays null until openConnection returns, so the outer finally disconnects only a
        // connection that exists.
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL("http://www.showcast.example/weekStarRank?roomId=" + roomId
                    + "&platform=2").openConnection();
            // 20 s for connecting and 20 s for each read; running out raises
            // SocketTimeoutException, reported as 91.
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(20 * 1000);
            con.setRequestProperty("Charset", "utf-8");
            // Any status other than 200, such as 404 or 500, returns 103 without reading the body;
            // the finally still disconnects.
            if (con.getResponseCode() != 200)
                return 103;
            InputStream is = con.getInputStream();
            try {
                // The callback appends each gift to items while ResponseParser reads the stream,
                // and parse's return value is passed on unchanged as rc.
                return ResponseParser.parse(is, new BaseParser() {
                    public void parse(JSONObject o) throws JSONException {
                        // gifts is required: getJSONArray throws JSONException when it is missing
                        // or not an array, while each gift's own fields are optional.
                        JSONArray gifts = o.getJSONArray("gifts");
                        for (int i = 0; i < gifts.length(); i++) {
                            JSONObject g = gifts.getJSONObject(i);
                            GiftRankItem item = new GiftRankItem();
                            // A missing iconUrl or name stays null; a missing rank, count or
                            // countNeed becomes 0.
                            item.iconUrl = g.optString("iconUrl", null);
                            item.name = g.optString("name", null);
                            item.rank = g.optInt("rank");
                            item.count = g.optLong("count");
                            item.countNeed = g.optLong("countNeed");
                            items.add(item);
                        }
                    }
                });
            } finally {
                is.close();
            }
        } catch (SocketException e) {
            return 90;
        } catch (SocketTimeoutException e) {
            return 91;
        } catch (IOException e) {
            return 92;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    /** Loads gift icons into the rows of the rank list, showing the default image meanwhile. */
    static final class IconLoader {

        private final Context context;

        private final View listView;

        private int defaultImage;

        IconLoader(Context context, View listView) {
            this.context = context;
            this.listView = listView;
        }

        void setDefaultImage(int resId) {
            defaultImage = resId;
        }

        void display(String url, ImageView view) {
            ImageUtil.setImageViewBitmap(context, listView, view, url, defaultImage, true, false);
        }
    }
}
