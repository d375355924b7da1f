/*
 * Filters repeated clicks using one shared timestamp.
 */
package com.yl.xiliculture.utils;

/**
 * 判断是否是快速双击
 *
 */
public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        // Only accepted clicks update lastClickTime, so clicks at 0, 500 and 1000 ms give false,
        // true, false.
        lastClickTime = time;
        return false;
    }

}
