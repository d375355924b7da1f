/*
 * Reads a whole asset file into a String, decoding its bytes with the platform default charset.
 */
package com.yl.xiliculture.database.region;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：资源工具类
 */
public class AssetUtils {
    public static String readAsset(Context context, String path) {
        BufferedInputStream bis = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            InputStream is = context.getAssets().open(path);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];

            int len;
            // read returns -1 at the end of the stream; only len bytes are copied, so the last
            // partial buffer adds no stale bytes.
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                // bis stays null when opening the asset fails.
                if (bis != null) {
                    bis.close();//同时关闭资源输入流
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return baos.toString();
    }
}
