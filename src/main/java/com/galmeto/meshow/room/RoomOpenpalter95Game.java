/*
 * Runs a ten-second countdown in two dialogs. OK in resetDialog shows countDialog and starts
 * counting from secondsLeft. The countdown updates the dialog once a second on the main thread.
 * secondsLeft is shared between both dialogs and only resetState puts it back to SECONDS.
 */
package com.galmeto.meshow.room;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.meshow.R;

/** 房间倒计时小游戏
 * resetDialog asks to start a round; the count dialog then shows the seconds left and offers
 * retry (back to resetDialog) or exit.
 */

final class RoomOpenpalter95Game {

    /**
     * Starting count in seconds, shown as the first message of countDialog.
     */
    static final int SECONDS = 10;

    final Context context;

    final boolean finishOnClose;

    final Dialog resetDialog;

    private final AlertDialog countDialog;

    /**
     * Bound to the main looper, so each tick can update the dialog on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept so that a new start, or a null start, can cancel the pending tick.
     */
    private Runnable countDown;

    /**
     * Not reset when a countdown ends; without resetState, OK resumes from this value, e.g. 0
     * after a full run.
     */
    int secondsLeft = SECONDS;

    RoomOpenpalter95Game(Context context, boolean finishOnClose){
        this.context = context;
        this.finishOnClose = finishOnClose;
        // Built before resetDialog, whose OK listener shows and updates it.
        countDialog = new AlertDialog.Builder(context).setTitle(R.string.kk_app_name)
                .setMessage(String.valueOf(SECONDS)).setCancelable(false)
                .setPositiveButton(R.string.kk_retry, new ResetDialogListener(this))
                .setNegativeButton(R.string.kk_exit, new FinishRoomDialogListener(this)).create();
        resetDialog = new AlertDialog.Builder(context).setTitle(R.string.kk_app_name).setCancelable(false)
                .setPositiveButton(R.string.kk_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        countDialog.setMessage(String.valueOf(secondsLeft));
                        countDialog.show();
                        startCountDown(secondsLeft);
                    }
                })
                .setNegativeButton(R.string.kk_exit, new FinishRoomDialogListener(this)).create();
    }

    /**
     * Counts down once a second from the given number; null stops the running countdown.
     */
    void startCountDown(Integer seconds){
        // Removing the old tick first keeps two countdowns from running at once.
        if(null != countDown)
            handler.removeCallbacks(countDown);
        countDown = null;
        if(null == seconds)
            return;
        secondsLeft = seconds;
        countDown = new Runnable() {
            public void run() {
                // Decrements before showing: started at 10, it shows 9 after one second and 0
                // after ten seconds, then posts no further tick.
                secondsLeft--;
                countDialog.setMessage(String.valueOf(secondsLeft));
                if(secondsLeft > 0)
                    handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(countDown, 1000);
    }

    void resetState(){
        // Changes neither a running countdown nor the dialog text; the new value shows on the next
        // OK.
        secondsLeft = SECONDS;
    }
}
