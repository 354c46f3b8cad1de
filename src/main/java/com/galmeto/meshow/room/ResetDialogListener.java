/*
 * Dialog button listener that dismisses the dialog, calls startCountDown(null), resets the game
 * state, and then shows the game's resetDialog if one exists.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class ResetDialogListener implements android.content.DialogInterface.OnClickListener{
    private RoomOpenpalter95Game game;

    ResetDialogListener(RoomOpenpalter95Game game){
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        game.startCountDown(null);
        game.resetState();

        if(null != game.resetDialog)
        game.resetDialog.show();
    }
}
