/*
 * Holds two mutable static settings shared by the whole process; enabled starts false.
 */
package com.yl.xiliculture.utils;

/**
 * 配置信息<br>
 */

public class AppConfig {

    public static boolean enabled;

    /** 模式，默认为1 */
    public static int mode = 1;
}
