/*
 * Holds process-wide static settings such as SDK level, screen density, CPU core count and device
 * IMEI, read across the app.
 */
package com.cydero.android.gamemarket.util;

/**
 * 全局属性类
 * 
 */
public class Properties {
    public final static int Android4_0 = 14; // Android 4.0
    public static int SDK_VERSION;
    public static boolean isShowMainTab = true;
    public static int CPU_CORES;
    public static float density;
    public static String IMEI;
    
    /**
     * 第一次进入页面时显示的页面标志
     */
    public static int firstPage = 0;
}
