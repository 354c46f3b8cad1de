/*
 * Gets the user into ChatRoom for a given room id, logging in first when needed. enterRoom
 * launches ChatRoom at once for a visitor or a user who holds a token. Otherwise it registers this
 * object with RequestManager, shows a progress dialog and starts a login through HttpTaskManager.
 * onMessage then handles the login result by launching ChatRoom or by showing a retry/cancel
 * alert. Both launch paths put roomId into the shared extras Bundle and finish the calling context
 * when it is an Activity, and release is meant to be the last call.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.fillmoney.ResponseParser;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RequestManager;

/** 进入房间前的中转或处理工作
 */

public class RoomEnterPresenter implements RoomEnterAction, MessageListener {

    private final static String TAG = RoomEnterPresenter.class.getSimpleName();

    /**
     * Read by FinishActivityListener to finish the host Activity.
     */
    Context context;

    /**
     * Shown while logging in and shown again by RetryEnterListener; cancelling it finishes the
     * context through FinishOnCancelListener.
     */
    ProgressDialog progressDialog;

    /**
     * Key returned by RequestManager.register and kept so release can unregister; null when not
     * registered.
     */
    private String requestId;

    private Bundle extras;

    private int roomId;

    RoomEnterPresenter(Context context, int roomId, Bundle extras){
        this.context = context;
        this.roomId = roomId;

        this.extras = extras;
        // A null Bundle is replaced with an empty one so that the launch code can put roomId
        // without a null check.
        if(null == this.extras){
            this.extras = new Bundle();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.kk_logining));
        // Touches outside the dialog do not cancel it, so only an explicit cancel reaches
        // FinishOnCancelListener and closes the screen.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new FinishOnCancelListener(this, context));
    }

    public final void enterRoom(){

        boolean isVisitor = UserManager.getInstance().isVisitor();
        String token = UserManager.getInstance().getToken();
        Log.d(TAG, "isVisitor:" + isVisitor);
        Log.d(TAG, "token:" + (TextUtils.isEmpty(token) ? "empty" : "present"));

        // Login is skipped when the user is a visitor or holds a non-empty token; a non-visitor
        // with an empty token takes the login branch.
        if(isVisitor || !TextUtils.isEmpty(token)){
            Intent intent = new Intent();
            intent.setClass(context, ChatRoom.class);
            extras.putInt("roomId", roomId);
            intent.putExtras(extras);

            context.startActivity(intent);
            if(context instanceof Activity)
                ((Activity) context).finish();
        }else{

            // Registering before the login request is sent lets the result event be delivered to
            // onMessage.
            requestId = RequestManager.getInstance().register(this);
            progressDialog.show();
            Log.d(TAG, "paltform:" + UserManager.getInstance().getPlatformType());

            if(UserManager.getInstance().getPlatformType() != -1){
                HttpTaskManager.getInstance().loginByType(UserManager.getInstance().getPlatformType(),UserManager.getInstance().getPlatformToken());
            }else{
                String account = UserManager.getInstance().getAccount();
                String passwd = UserManager.getInstance().getPassword();
                HttpTaskManager.getInstance().loginByName(account, passwd);
            }
        }
    }

    /**
     * Unregisters from RequestManager, dismisses the dialog and drops extras. After this call,
     * neither enterRoom nor the success path of onMessage can run, because both write into extras.
     */
    public final void release(){
        if(null != requestId){
            RequestManager.getInstance().unregister(requestId);
        }
        requestId = null;

        if(null != progressDialog)
            progressDialog.dismiss();

        extras = null;
    }

    @Override
    public final void onMessage(MessageEvent msgEvt) {
        Log.d(TAG, "onMsg:" + msgEvt);
        // Only event 10001013 is handled, and its arg1 holds the login result, where 0 means
        // success.
        switch (msgEvt.what) {
            case 10001013:
                int result = msgEvt.arg1;
                if(result == 0){
                    progressDialog.dismiss();
                    Log.d(TAG, "登陆成功");
                    Intent intent = new Intent();
                    intent.setClass(context, ChatRoom.class);
                    extras.putInt("roomId", roomId);
                    intent.putExtras(extras);
                    context.startActivity(intent);
                    if(context instanceof Activity)
                        ((Activity) context).finish();
                }else{
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.app_name);
                    // The message is the error text for the code followed by the code itself; for
                    // example, result 5 shows the mapped text followed by ":5".
                    builder.setMessage(context.getString(ResponseParser.getErrorStringId(result)) + ":" + result);
                    // The alert cannot be dismissed without a choice, so the user must pick retry
                    // or cancel.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.kk_retry, new RetryEnterListener(this));
                    builder.setNegativeButton(R.string.kk_cancel, new FinishActivityListener(this));
                    builder.create().show();
                }

                break;
        }
    }
}
