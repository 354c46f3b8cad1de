package com.galmeto.meshow;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.RequestManager;

/** 直播模块入口
 * init may be called any number of times: it refreshes the screen size and starts the module's
 * session storage, message delivery and request worker on the first call.
 */
public final class KKLive {

    private static boolean started;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenDimens.screenWidth = metrics.widthPixels;
        ScreenDimens.density = metrics.density;
        if (started)
            return;
        started = true;
        UserManager.init(context);
        RequestManager.getInstance();
        HttpTaskManager.getInstance();
    }
}
