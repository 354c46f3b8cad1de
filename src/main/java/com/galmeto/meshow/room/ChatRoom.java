/*
 * Shows a live room. onCreate wires the views, registers with RequestManager and starts a
 * RoomInfoFetcher. onMessage fills in the name and title and hands the stream URL to VideoPlayer,
 * or shows a failure text. Playback stops in onPause and resumes in onResume. onDestroy
 * unregisters with the id kept from onCreate and releases the player.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.response.RoomInfo;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RequestManager;

/** 直播房间: 房间名称和标题, 直播视频
 * Reads the int extra "roomId"; the room info arrives as message 123 from RoomInfoFetcher.
 */

public class ChatRoom extends Activity implements MessageListener, View.OnClickListener {

    /**
     * 0 when the launching Intent has no "roomId" extra; it is used for the fetch and is passed on
     * to the star rank screen.
     */
    private int roomId;

    /**
     * Returned by register and needed by unregister in onDestroy.
     */
    private String requestId;

    private VideoPlayer videoPlayer;

    private TextView roomName;

    private TextView roomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_chat_room_port);
        roomId = getIntent().getIntExtra("roomId", 0);
        roomName = (TextView) findViewById(R.id.kk_title_text);
        roomTitle = (TextView) findViewById(R.id.desc);
        findViewById(R.id.room_back_btn).setOnClickListener(this);
        findViewById(R.id.gift_star_view).setOnClickListener(this);
        videoPlayer = new VideoPlayer((SurfaceView) findViewById(R.id.surfaceview));

        requestId = RequestManager.getInstance().register(this);
        // Placeholder text shown until the fetcher's message replaces it.
        roomName.setText(R.string.kk_getting_room_info);
        new RoomInfoFetcher(roomId, this).startFetch();
    }

    @Override
    public void onMessage(MessageEvent msgEvt) {
        // Other message kinds delivered to this listener are ignored.
        if(msgEvt.what != 123)
            return;
        switch (msgEvt.arg1) {
            case 0:
                roomName.setText(msgEvt.s1);
                roomTitle.setText(msgEvt.s2);
                // A success message carries the name in s1, the title in s2 and a RoomInfo in obj.
                String url = ((RoomInfo) msgEvt.obj).getVideoUrl();
                // Null and "" both count as "not live": the toast is shown and the player is left
                // alone.
                if(TextUtils.isEmpty(url))
                    Toast.makeText(this, R.string.kk_no_video_url, Toast.LENGTH_SHORT).show();
                else
                    videoPlayer.setVideoSource(url);
                break;
            // network failures from RoomInfoFetcher and an unreadable answer; any other code is the
            // service refusing the room
            case 90:
            case 91:
            case 92:
            case 103:
            case 104:
                roomName.setText(R.string.kk_getting_room_info_failed);
                break;
            default:
                // Any code other than 0 and the listed failures lands here.
                roomName.setText(R.string.kk_room_not_exists);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the gift star view have this listener, so any other id means
        // the star view.
        if(v.getId() == R.id.room_back_btn){
            finish();
        }else{
            Intent intent = new Intent(this, RoomStarRankActivity.class);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.startPlayIfStoped();
    }

    @Override
    protected void onPause() {
        // Stops before super.onPause, so playback halts as soon as the screen leaves the
        // foreground.
        videoPlayer.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the player is destroyed.
        RequestManager.getInstance().unregister(requestId);
        videoPlayer.onDestroy();
        super.onDestroy();
    }
}
