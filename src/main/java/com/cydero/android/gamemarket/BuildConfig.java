package com.cydero.android.gamemarket;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
