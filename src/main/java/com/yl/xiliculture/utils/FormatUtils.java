/*
 * Formats money amounts with Chinese unit suffixes and formats the current time by a pattern.
 */
package com.yl.xiliculture.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    public static String formatAmount(double value) {
        StringBuilder stringBuilder = new StringBuilder();
        BigDecimal decimal = BigDecimal.valueOf(value);
        // Below 100000 the amount keeps two decimals, so 99.5 gives 99.50; negative amounts also
        // land here.
        if (value < 100000) {
            //小于十万元
            stringBuilder.append(decimal.setScale
                    (2, BigDecimal.ROUND_HALF_UP));
        } else if (value >= 100000 && value < 10000000) {
            // Moving the point four places divides by 10000, so 123456 becomes 12.3456 and is
            // shown as 12.35万.
            stringBuilder.append(decimal.movePointLeft(4)
                    .setScale(2, BigDecimal.ROUND_HALF_UP));
            stringBuilder.append("万");
        } else {
            // From 10000000 up, dividing by 10^7 and keeping three decimals turns 12345678 into
            // 1.235千万.
            stringBuilder.append(decimal.movePointLeft(7)
                    .setScale(3, BigDecimal.ROUND_HALF_UP));
            stringBuilder.append("千万");
        }
        return stringBuilder.toString();
    }

    /**
     * 按给定格式显示当前系统时间
     *
     * @param pattern 时间格式
     * @return 当前系统时间，格式化失败时为null
     */
    public static String formatCurrentTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        String time = null;
        try {
            Date now = new Date();
            time = format.format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
