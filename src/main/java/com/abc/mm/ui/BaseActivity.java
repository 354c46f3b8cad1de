package com.abc.mm.ui;

import android.app.Activity;

/**
 * 广告模块界面的基类；界面内容由子类在代码中创建
 */
public class BaseActivity extends Activity {
}
