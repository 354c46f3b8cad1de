package com.galmeto.meshow;

/**
 * Screen size of the device, set by KKLive.init before any room view is built.
 */
public final class ScreenDimens {

    public static int screenWidth;

    public static float density;
}
