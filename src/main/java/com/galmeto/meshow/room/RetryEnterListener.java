/*
 * Retry button of RoomEnterPresenter's login-error alert. It dismisses the alert, shows the
 * presenter's progress dialog again and resends the login request, choosing the login method the
 * same way enterRoom does.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.http.HttpTaskManager;

/** 重新登录
 */

final class RetryEnterListener implements DialogInterface.OnClickListener{

    private RoomEnterPresenter presenter;

    RetryEnterListener(RoomEnterPresenter presenter){
        this.presenter = presenter;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.progressDialog.show();

        // A platform type other than -1 selects login by platform type and token; -1 falls back to
        // the stored account name and password.
        if(UserManager.getInstance().getPlatformType() != -1){
            HttpTaskManager.getInstance().loginByType(UserManager.getInstance().getPlatformType(),UserManager.getInstance().getPlatformToken());
        }else{
            String account = UserManager.getInstance().getAccount();
            String passwd = UserManager.getInstance().getPassword();
            HttpTaskManager.getInstance().loginByName(account, passwd);
        }
    }
}
