/*
 * Cancel-button listener for RoomEnterPresenter's login-error alert. It finishes the presenter's
 * context when that context is an Activity and does nothing for any other context.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

/**取消登录
 */

final class FinishActivityListener implements DialogInterface.OnClickListener{

    private RoomEnterPresenter presenter;

    FinishActivityListener(RoomEnterPresenter presenter){
        this.presenter = presenter;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        if(presenter.context instanceof Activity)
            ((Activity) presenter.context).finish();
    }
}
