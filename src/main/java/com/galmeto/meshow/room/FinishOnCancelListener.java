/*
 * Cancel listener for the login progress dialog. When the dialog is cancelled, it finishes the
 * stored context, but only if that context is non-null and is an Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** 登录取消
 */

final class FinishOnCancelListener implements DialogInterface.OnCancelListener{

    private Context context;

    FinishOnCancelListener(RoomEnterPresenter presenter, Context context){
        this.context = context;
    }

    public final void onCancel(DialogInterface dialog) {
        if(null != context && context instanceof Activity)
            ((Activity) context).finish();
    }
}
