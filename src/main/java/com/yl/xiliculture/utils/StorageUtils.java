/*
 * Returns the external storage root's absolute path, or null whenever that storage is not mounted,
 * so callers must handle null.
 */
package com.yl.xiliculture.utils;

import android.os.Environment;

/**
 * 外部存储工具
 */
public class StorageUtils {

    /**
     * 外部存储根目录，不可用时为 null
     */
    public static String getStoragePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
