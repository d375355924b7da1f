/*
 * Shows toasts through one shared Toast, created on first use with ActivityHelper's context and
 * then reused with new text and duration.
 */
package com.yl.xiliculture.utils;

import android.widget.Toast;

public class ToastUtils {

    public static int defaultDuration = Toast.LENGTH_SHORT;
    public static int longDuration = Toast.LENGTH_LONG;
    private static Toast toast = null;

    public static void show(String text, int duration) {
        if (toast == null) {
            synchronized (Toast.class) {
                if (toast == null) {
                    try {
                        // If creation throws, toast stays null, nothing is shown, and the next
                        // call tries again.
                        toast = Toast.makeText(ActivityHelper.getContext(), text, duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        if (toast != null) {
            toast.show();
        }
    }
}
