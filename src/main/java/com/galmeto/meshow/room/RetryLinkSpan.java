/*
 * Clickable text span that logs the tap and calls retryLoad on the handler's RoomStarRankActivity.
 * RoomStarRankHandler attaches it to the end of a failure message.
 */
package com.galmeto.meshow.room;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

/** 重新下载
 */

final class RetryLinkSpan extends ClickableSpan{

    private RoomStarRankHandler handler;

    RetryLinkSpan(RoomStarRankHandler handler){
        this.handler = handler;
    }

    public final void onClick(View widget) {
        Log.d(RoomStarRankActivity.TAG,"onClick");
        handler.activity.retryLoad();
    }
}
