/*
 * Keeps one process-wide Context for helpers that have none of their own, preferring the
 * application context over the one passed in.
 */
package com.yl.xiliculture.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供工具类使用
 */
public class ActivityHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
