/*
 * Writes a Bitmap to a file path, creating any missing parent folders first and choosing PNG or
 * JPEG from the path's extension.
 */
package com.yl.xiliculture.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 把图片写入给定路径，.png 存为 PNG，其余存为 JPEG
     */
    public static void saveToFile(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // The check ignores case, so "A.PNG" is saved as PNG, while ".jpg" or no extension at all
        // gets JPEG at quality 90.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            out.flush();
        }
    }
}
