/*
 * Checks whether an app with a given package name is installed. It scans getInstalledPackages
 * first. Only when that list is null or empty on API 23 or later does it fall back to the packages
 * of activities resolved for a MAIN intent with MATCH_ALL. The method is synchronized on the
 * class.
 */
package com.yl.xiliculture.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * @desc: 包信息工具类
 */
public class PackageUtils {
    /**
     * 判断相应的包名的应用是否已经安装 (适用6.0+)
     *
     * @param context     上下文
     * @param packageName 包名
     * @return                true:已经安装 false:没有安装
     */
    public synchronized static boolean isAppInstalled(Context context,
            String packageName) {
        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null && pinfo.size() > 0) { // 通过getInstalledPackages()方法获得所有已经安装包的PackageInfo对象
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果包信息为空，且android 版本>=23则使用下面的方法检查
            Intent checkIntent = new Intent(Intent.ACTION_MAIN, null);
            // 检查手机内是否安装了指定的应用
            List<ResolveInfo> resolveInfos = null;
            try {
                resolveInfos =
                        context.getPackageManager().queryIntentActivities(checkIntent,
                                PackageManager.MATCH_ALL);
            } catch (Exception e) {
                // A failing query is printed and leaves resolveInfos null, which counts as not
                // installed.
                e.printStackTrace();
            }
            if (resolveInfos != null && resolveInfos.size() > 0) {
                Iterator<ResolveInfo> resolveInfosIte = resolveInfos.iterator();
                while (resolveInfosIte.hasNext()) {
                    String installedPackageName =
                            resolveInfosIte.next().activityInfo.packageName;
                    // TextUtils.equals also accepts a null packageName without throwing.
                    if (TextUtils.equals(packageName, installedPackageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
