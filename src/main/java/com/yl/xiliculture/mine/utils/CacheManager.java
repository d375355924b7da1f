/*
 * Empties the app's external cache directory through one shared instance. clear() gets a Context
 * from ActivityHelper and passes the external cache directory to a recursive walk that deletes
 * every entry beneath it but keeps the directory itself.
 */
package com.yl.xiliculture.mine.utils;

import android.content.Context;

import com.yl.xiliculture.utils.ActivityHelper;

import java.io.File;

/**
 * 应用缓存管理：清除外部存储上的应用缓存目录（内部缓存目录和图片缓存由CacheStore清除）
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清空外部缓存目录（目录本身保留）
     */
    public void clear() {
        Context context = ActivityHelper.getContext();
        if (context == null) {
            return;
        }
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * The walk is depth-first: a subdirectory's contents go before the subdirectory, because
     * File.delete fails on a directory that is not empty. A null dir, or a listFiles() that
     * returns null, ends the call quietly.
     */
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
