/*
 * Dialog button listener that dismisses the dialog and calls startCountDown(null) on the game. It
 * then finishes the game's context only when finishOnClose is set and that context is an Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

 final class FinishRoomDialogListener implements android.content.DialogInterface.OnClickListener {

    private RoomOpenpalter95Game game;

    FinishRoomDialogListener(RoomOpenpalter95Game game){
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        game.startCountDown(null);
        if(game.finishOnClose){
            if(game.context instanceof Activity)
                ((Activity) game.context).finish();
        }
    }
}
