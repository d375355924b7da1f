/*
 * Builds image file paths under one base directory on storage and saves bitmaps to files through
 * BitmapUtils; the paths are fixed once when the class loads.
 */
package com.yl.xiliculture.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 图像相关工具类<br>
 */

public class ScanFileUtils {
    /** 基础目录 */
    private static final String baseDir = StorageUtils.getStoragePath() + File.separator + "yl" + File.separator + "daofeng";

    /** 图像文件路径前缀 */
    public static final String imageFilePrefix = baseDir + File.separator + "image_";
    public static final String bcImageFilePrefix = baseDir + File.separator + "bc_image_";

    /**
     * 将输入的Bitmap图像保存到文件
     *
     * @param bitmap   图像
     * @param fileName 文件名
     * @return true:操作成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        // A null bitmap returns false and writes nothing.
        if (bitmap != null) {
            try {
                // These debug calls print nothing because LogUtils' methods are empty.
                LogUtils.debug("ScanFileUtil", "bitmap to file resize bitmap");
                LogUtils.debug("ScanFileUtil", "bitmap to file :" + imageFilePrefix + ">width = 768,height =576");
                BitmapUtils.saveToFile(bitmap, fileName);
                return true;
            } catch (OutOfMemoryError exception) {
                LogUtils.debug("ScanFileUtil", "bitmapToFile OutOfMemoryError>>" + exception.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtils.debug("ScanFileUtil", "bitmapToFile exception >>" + exception.toString());
            }
        }
        return false;
    }


}
