/*
 * Gives callers such as ScanFileUtils four tag-and-message logging calls: verbose, info, warning
 * and debug.
 */
package com.yl.xiliculture.utils;

/**
 * 日志工具，各方法当前不输出任何内容<br>
 */

public class LogUtils {

    public static void verbose(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warning(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }
}
