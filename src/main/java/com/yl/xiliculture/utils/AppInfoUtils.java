/*
 * Reads this app's version name from PackageManager, using a context stored when the class loads.
 */
package com.yl.xiliculture.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    private volatile static String cachedVersionName;

    /**
     * This is set once at class initialization and never reassigned, so later changes to
     * ActivityHelper's context are not seen here.
     */
    private static Context appContext = ActivityHelper.getContext();

    /**
     * 获取软件版本名
     */
    public static String getVersionName() {
        String version = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包信息时返回空字符串
        }
        return version;
    }

}
