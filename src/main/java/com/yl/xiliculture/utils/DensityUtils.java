/*
 * Converts dp to whole pixels using the display density.
 */
package com.yl.xiliculture.utils;

import android.content.Context;

/**
 * Density转换工具<br>
 */

public class DensityUtils {

    /** dp转像素(px) */
    public static int dp2px(float dp) {
        return dp2px(ActivityHelper.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5 + 0.5, giving 5 px.
        return (int) (dp * scale + 0.5f);
    }

}
