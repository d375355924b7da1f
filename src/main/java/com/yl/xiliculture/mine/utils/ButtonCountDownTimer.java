/*
 * Shows the seconds left on a TextView while a CountDownTimer runs, keeping it unclickable until
 * the timer ends, then restores a retry label and makes it clickable and selected again. Calling
 * start() drives the ticks.
 */
package com.yl.xiliculture.mine.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;

/**
 * 按钮倒计时，计时期间按钮不可点击
 */
public class ButtonCountDownTimer extends CountDownTimer {

    private TextView textView;

    /**
     * @param textView           button
     * @param millisInFuture     计时
     * @param countDownInterval  更新间隔
     */
    public ButtonCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the view becomes unclickable at the first tick after start() and
        // stays so until onFinish.
        textView.setClickable(false);
        // Integer division truncates, e.g. 59,400 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Selected is set true so a selector drawable can style the reset state; nothing here sets
        // it back to false.
        textView.setText(R.string.obtain_again);
        textView.setClickable(true);
        textView.setSelected(true);
    }
}
