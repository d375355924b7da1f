/*
 * Measures a file, or the total of all files under a directory walked recursively, and formats the
 * byte count with B, KB, MB or GB at two decimals. getFileSize picks the directory or file path,
 * getDirectorySize recurses into subfolders and sums getFileLength for each file, and
 * formatFileSize builds the text. A path that does not exist is created as an empty file along the
 * way.
 */
package com.yl.xiliculture.mine.utils;

import com.yl.xiliculture.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 获取文件大小
 */
public class FileSizeUtil {

    private static final String TAG = "FileSizeUtil";

    /**
     * 获取文件大小
     *
     * @param fileName 文件路径
     * @return 文件大小（字符串带单位）
     */
    public static String getFileSize(String fileName) {
        // An unreadable folder counts as empty; any exception during the walk skips the assignment,
        // so the result is "0B" and never a partial sum.
        long blockSize = 0;
        // A missing path is not a directory, so it goes to getFileLength, which creates it and
        // reports 0.
        File file = new File(fileName);
        try {
            if (file.isDirectory()) {
                // 获取文件夹大小
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "获取文件大小失败!");
        }
        return formatFileSize(blockSize);
    }

    /**
     * 获取文件的长度，文件不存在时创建该文件
     *
     * @param file FILE
     * @return 文件的长度
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        // The length is read from the channel of an open stream, so a file that exists but cannot
        // be opened throws, and getFileSize then returns "0B".
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // 文件的长度（long，超过2GB也准确）
                size = fis.getChannel().size();
            }
        } else {
            // Creates the missing file as a side effect and counts it as 0 bytes; if its parent
            // folder is missing, the resulting IOException reaches getFileSize.
            file.createNewFile();
            LogUtils.debug(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    /**
     * 获取指定目录文件大小
     *
     * @param file 文件路径
     * @return 文件大小
     */
    private static long getDirectorySize(File file) throws Exception {
        long size = 0;
        // listFiles returns null when the folder cannot be listed, which is counted as 0.
        File flist[] = file.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            // Subfolders recurse, so a folder's size is the sum of all regular files at any depth;
            // folders themselves add nothing.
            if (flist[i].isDirectory()) {
                // 递归遍历计算子文件大小
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileLength 文件
     * @return 文件的大小（String带单位）
     */
    private static String formatFileSize(long fileLength) {
        // The "#.00" pattern always prints two decimals, e.g. 512 becomes "512.00B" and 1536
        // becomes "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeStr = "";
        // Zero is returned without decimals, as "0B", which also covers a failed measurement.
        if (fileLength == 0L) {
            return "0B";
        } else if (fileLength < 1024L) {
            fileSizeStr = df.format((double) fileLength) + "B";
        } else if (fileLength < 1048576L) {
            // 1024^2=1048576
            fileSizeStr = df.format((double) fileLength / 1024) + "KB";
        } else if (fileLength < 1073741824L) {
            // 1024^3=1073741824
            fileSizeStr = df.format((double) fileLength / 1048576) + "MB";
        } else {
            // 1 GB and above, e.g. 3,221,225,472 bytes gives "3.00GB"; no larger unit is used.
            fileSizeStr = df.format((double) fileLength / 1073741824) + "GB";
        }
        return fileSizeStr;
    }
}
