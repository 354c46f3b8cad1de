/*
 * Handler that switches RoomStarRankActivity's loading, empty and failure views by message code.
 * Code 1 shows the spinner with a message and code 2 shows the empty view. Code 3 shows a failure
 * text whose last three characters become a tappable RetryLinkSpan.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import com.galmeto.meshow.R;

/**消息
 */

final class RoomStarRankHandler extends Handler {

    /**
     * Package-visible so RetryLinkSpan can reach retryLoad.
     */
    final RoomStarRankActivity activity;

    RoomStarRankHandler(RoomStarRankActivity activity){
        this.activity = activity;
    }

    /**
     * Overriding dispatchMessage handles every message here directly instead of through
     * handleMessage. For cases 1 and 3, arg1 carries a string resource id.
     */
    public final void dispatchMessage(Message msg) {
        switch (msg.what){
            case 1:// loading
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.messageText.setVisibility(View.VISIBLE);
                activity.messageText.setText(msg.arg1);
                break;

            case 2://空
                activity.loadingView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
                break;

            case 3:// fail

                activity.emptyView.setVisibility(View.GONE);

                activity.loadingView.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.messageText.setVisibility(View.VISIBLE);

                String strRetry=activity.getString(R.string.kk_please_retry);
                String failMsg=activity.getString(msg.arg1)+","+strRetry;
                Spannable span = new SpannableString(failMsg);
                int length= span.length();
                Log.d(RoomStarRankActivity.TAG,"length="+length);
                // The link covers the final three characters, for example indices 17 to 20 of a
                // 20-character text, so the tap target is the tail of the appended retry string.
                span.setSpan(new RetryLinkSpan(this),span.length()-3,span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.messageText.setText(span);
                // LinkMovementMethod is required for the span's onClick to receive taps.
                activity.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            default:
                Log.d(RoomStarRankActivity.TAG, "undefine msg type->" + msg.what);
                break;
        }
    }
}
