package com.yl.xiliculture.mine.utils;

import android.content.Context;

import com.yl.xiliculture.utils.ActivityHelper;

import java.io.File;

/**
 * 应用缓存管理，清除缓存目录下的文件
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清空内部与外部缓存目录（目录本身保留）
     */
    public void clear() {
        Context context = ActivityHelper.getContext();
        if (context == null) {
            return;
        }
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
