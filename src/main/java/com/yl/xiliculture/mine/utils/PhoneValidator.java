/*
 * Accepts exactly 11 digits with a leading 1 and a second digit from 3 to 9, and rejects null
 * before matching. For example, 13812345678 passes and 12812345678 fails on its second digit.
 */
package com.yl.xiliculture.mine.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneValidator {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为手机号
     *
     * @param mobile 手机号
     * @return 格式正确返回true，null或空串返回false
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
