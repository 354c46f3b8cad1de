/*
 * Click listener that closes the RoomStarRankActivity it was built with by calling finish on it.
 */
package com.galmeto.meshow.room;

import android.view.View;

/** 关闭关闭
 */

final class CloseActivityListener implements View.OnClickListener{

    private RoomStarRankActivity activity;

    CloseActivityListener(RoomStarRankActivity activity){
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }

}
