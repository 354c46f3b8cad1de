package com.cydero.android.gamemarket.util;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

/**
 * Tabhost帮助类
 * 
 * @see TabHost
 * 
 */
public class TabHostUtil {

    /**
     * 添加Tab
     * 
     * @param tabHost TabHost
     * @param intent Tab的内容
     * @param tag TabId
     * @param indicator Tab指示器
     */
    public static void setTab(TabHost tabHost, Intent intent, String tag, View indicator) {
        // setContent(intent) shows an activity as the tab body. tag is the id used to switch tabs.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /**
     * 添加Tab
     * 
     * @param tabHost TabHost
     * @param index 导入的布局ID
     * @param tag TabId
     * @param indicator Tab指示器
     */
    public static void setTab(TabHost tabHost, int index, String tag, View indicator) {
        // index must be the id of a view already inside the TabHost's content frame; it is not
        // inflated.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(index);
        tabHost.addTab(tabSpec);
    }
}
