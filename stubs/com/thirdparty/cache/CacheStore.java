/*
 * Stand-in for an outside cache helper: clear() empties the app's cache folder and the image loader's
 * (Glide's) memory and disk caches. Glide's disk cache folder is left to Glide, which empties it on a
 * background thread.
 */
package com.thirdparty.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class CacheStore {

    private final Context context;

    private CacheStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CacheStore get(Context context) {
        return new CacheStore(context);
    }

    public void clear() {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().equals(DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)) {
                    delete(file);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
