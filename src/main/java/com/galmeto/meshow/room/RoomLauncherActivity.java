package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.meshow.R;

/** 进入房间的中转页
 * Runs RoomEnterPresenter, which finishes this Activity once ChatRoom starts or the login is
 * cancelled. Reads the int extra "roomId".
 */

public class RoomLauncherActivity extends Activity {

    private RoomEnterAction presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_launcher);
        presenter = new RoomEnterPresenter(this, getIntent().getIntExtra("roomId", 0), getIntent().getExtras());
        presenter.enterRoom();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
