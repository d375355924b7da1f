/*
 * Shows one dialog at a time (a two-button confirm, a single-button notice, a non-cancelable
 * update prompt, or a loading spinner), all tracked through one static slot. Each show method
 * first clears that slot, then inflates or builds its view, wires button clicks to the optional
 * ClickListener, shows the dialog, and only then widens its window to a share of the screen width.
 * The button handlers and dismissDialog empty the slot again, so the next show starts fresh. The
 * update prompt differs: while another dialog is still showing it does nothing instead of
 * replacing it.
 */
package com.yl.xiliculture.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yl.xiliculture.sdk.R;
import com.yl.xiliculture.sdk.listener.ClickListener;

public class DialogUtils {

    /**
     * The single dialog shared by every method here; showing a new one through the confirm,
     * single-button or loading methods dismisses whatever this holds, and every button handler
     * sets it back to null.
     */
    private static Dialog currentDialog;

    /**
     *
     * @param activity Activity 必填
     * @param title String 标题 选填
     * @param content String 显示的内容 选填
     * @param cancelBtnText String 取消按钮的文字 选填
     * @param confirmBtnText String 确定按钮的文字 选填
     * @param click ClickListener 回调 选填
     */
    public static void showConfirmDialog(final Activity activity, String title, String content, String cancelBtnText, String confirmBtnText, final ClickListener click) {
        // Without an Activity there is no window token or inflater, so the call is silently
        // ignored.
        if (activity==null) {
            return;
        }
        // Replace any earlier dialog: a showing one is dismissed, and a hidden one is simply
        // forgotten.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm_layout, null);
        // An empty or null title keeps whatever text the layout file already gives the title view.
        TextView titleTv = layout.findViewById(R.id.alert_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        TextView contentTv = layout.findViewById(R.id.alert_dialog_content);
        // With no content the body view is removed from layout (GONE), so the dialog shrinks to
        // title and buttons.
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
        }
        final Button cancelBtn = layout.findViewById(R.id.alert_dialog_button_cancel);
        if (!TextUtils.isEmpty(cancelBtnText)) {
            cancelBtn.setText(cancelBtnText);
        }
        final Button confirmBtn = layout.findViewById(R.id.alert_dialog_button_confirm);
        if (!TextUtils.isEmpty(confirmBtnText)) {
            confirmBtn.setText(confirmBtnText);
        }
        // The dialog is built on the Activity context so it attaches to that Activity's window.
        currentDialog = new Dialog(activity, R.style.AlertDialog);
        // Back key closes the dialog, but no ClickListener method runs in that case because no
        // cancel listener is set.
        currentDialog.setCancelable(true);
        currentDialog.setContentView(layout);
        //取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is cleared before the callback runs, so a callback that shows another
                // dialog stores it here and it is not wiped afterward.
                if (currentDialog!= null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                if (click != null) {
                    click.onCancelClick(cancelBtn);
                }
            }
        });
        //确定按钮
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDialog!= null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                if (click != null) {
                    click.onConfirmClick(confirmBtn);
                }
            }
        });
        // 点击屏幕外部时不关闭
        currentDialog.setCanceledOnTouchOutside(false);
        //显示dialog
        if(currentDialog!=null&&!activity.isFinishing()){
            // Window attributes are changed after show(), so the width set below is applied to the
            // live window.
            currentDialog.show();
            Window dialogWindow = currentDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (lp!=null) {
                    // Width is 75% of the screen, rounded: a 1080 px screen gives 810 px.
                    float width = activity.getResources().getDisplayMetrics().widthPixels*0.75f;
                    lp.width = (int) (width + 0.5); //宽度
                    dialogWindow.setAttributes(lp); //设置生效
                }
            }
        }
    }

    /**
     *
     * @param activity Activity 必填
     * @param title String 标题 选填
     * @param content String 按钮的文字 选填
     * @param click ClickListener 回调 选填
     */
    public static void showSingleButtonDialog(final Activity activity, String title, String content, final ClickListener click) {
        if (activity==null) {
            return;
        }
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_single_button_layout, null);
        TextView titleTv = layout.findViewById(R.id.alert_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        final Button confirmBtn = layout.findViewById(R.id.alert_dialog_button_confirm);
        currentDialog = new Dialog(activity, R.style.AlertDialog);
        currentDialog.setCancelable(true);
        currentDialog.setContentView(layout);
        // Here the content argument becomes the button label, and a blank or whitespace-only
        // string keeps the layout's default label.
        if(content!=null&& content.trim().length()!=0)confirmBtn.setText(content);
        //确定按钮
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDialog!= null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                if (click != null) {
                    click.onConfirmClick(confirmBtn);
                }
            }
        });
        //显示dialog
        if(currentDialog!=null&&!activity.isFinishing()){
            // 点击屏幕外部时不关闭
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
            Window dialogWindow = currentDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (lp != null) {
                    // Width is 70% of the screen: 1080 px gives 756 px.
                    float width = activity.getResources().getDisplayMetrics().widthPixels * 0.7f;
                    lp.width = (int) (width + 0.5); //宽度
                    dialogWindow.setAttributes(lp); //设置生效
                }
            }
        }
    }

    /**
     *
     * @param activity Activity 必填
     * @param title String 标题
     * @param content String 显示的内容
     * @param cancelBtnText String 取消按钮的文字 选填 为空时隐藏取消按钮
     * @param confirmBtnText String 确定按钮的文字 选填
     * @param click ClickListener 回调 选填
     */
    public static void showConfirmUpdateDialog(Activity activity, String title, String content, String cancelBtnText, String confirmBtnText, final ClickListener click) {
        if (activity==null) {
            return;
        }
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                // Unlike the other methods, a dialog already on screen is left in place and this
                // request is dropped.
                return;
            }
            currentDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm_update_layout, null);
        TextView titleTv = layout.findViewById(R.id.alert_dialog_title);
        TextView contentTv = layout.findViewById(R.id.alert_dialog_content);
        // Title and content are set unchecked; a null shows as empty text.
        titleTv.setText(title);
        contentTv.setText(content); 
        final Button cancelBtn = layout.findViewById(R.id.alert_dialog_button_cancel);
        if (!TextUtils.isEmpty(cancelBtnText)) {
            cancelBtn.setText(cancelBtnText);
        }else{
            // An empty cancel text removes the cancel button, leaving confirm as the only way out.
            cancelBtn.setVisibility(View.GONE);
        }
        final Button confirmBtn = layout.findViewById(R.id.alert_dialog_button_confirm);
        if (!TextUtils.isEmpty(confirmBtnText)) {
            confirmBtn.setText(confirmBtnText);
        }
        currentDialog = new Dialog(activity, R.style.AlertDialog);
        // Back key cannot close this dialog, so the user must tap a button.
        currentDialog.setCancelable(false);
        currentDialog.setContentView(layout);
        //取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDialog!= null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                if (click != null) {
                    click.onCancelClick(cancelBtn);
                }
            }
        });
        //确定按钮
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDialog!= null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                if (click != null) {
                    click.onConfirmClick(confirmBtn);
                }
            }
        });
        // 点击屏幕外部时不关闭
        currentDialog.setCanceledOnTouchOutside(false);
        //显示dialog
        try {
            // Any exception from show() or the window update is printed and swallowed instead of
            // being checked for a finishing Activity first.
            currentDialog.show();
            Window dialogWindow = currentDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (lp!=null) {
                    // 80% of the screen width: 1080 px gives 864 px.
                    float width = activity.getResources().getDisplayMetrics().widthPixels*0.8f;
                    lp.width = (int) (width + 0.5); //宽度
                    dialogWindow.setAttributes(lp); //设置生效
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示等待框
     * @param activity
     * @param msgText
     */
    public static void showLoadingDialog(final Activity activity, String msgText) {
        if (activity==null) {
            return;
        }
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        // density turns the 5 dp corner radius into pixels, e.g. 15 px at density 3.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.WHITE);
        backgroundDrawable.setCornerRadius(5 * density);
        layout.setBackgroundDrawable(backgroundDrawable);
        // Upper bound for the dialog: 80% of screen width, rounded.
        int maxWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f + 0.5f);
        Paint textPaint = new Paint();
        textPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.text_size_18sp));
        int msgWidth = (int)(textPaint.measureText(msgText)+0.5f);
        String processTxt = "正在处理...";
        int processTxtWidth = (int)(textPaint.measureText(processTxt)+0.5f);
        int textRightMargin = activity.getResources().getDimensionPixelSize(R.dimen.Dim10dp);
        int progressBarWidth = activity.getResources().getDimensionPixelSize(R.dimen.Dim40dp);
        int progressBarMargin = activity.getResources().getDimensionPixelSize(R.dimen.Dim5dp);
        // Needed width is the wider of the message and the fixed placeholder text, plus the text's
        // right margin, the spinner and its two side margins; e.g. text 1000, margin 30, spinner
        // 120, side margins 15 each gives 1180.
        int bestWidth = Math.max(msgWidth, processTxtWidth)+textRightMargin+progressBarWidth+progressBarMargin*2;
        int dialogWidth = Math.min(bestWidth, maxWidth);
        if (dialogWidth<bestWidth) {
            // When capped, the text view gets only what is left: with a 864 px cap and the numbers
            // above, 864 - 150 - 30 = 684 px, and the text is then cut with an ellipsis.
            msgWidth = dialogWidth - (textRightMargin+progressBarWidth)-progressBarMargin*2;
        }
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rootParam);
        layout.setMinimumWidth(bestWidth);
        layout.setOrientation(LinearLayout.HORIZONTAL);

// 将进度条添加到根View中
        ProgressBar progressBar = new ProgressBar(activity);
        LinearLayout.LayoutParams progressBarParam = new LinearLayout.LayoutParams(progressBarWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBarParam.setMargins(progressBarMargin, 0, progressBarMargin, 0);
        progressBar.setLayoutParams(progressBarParam);
        layout.addView(progressBar);
// 将显示文字的TextView添加到根View中
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(msgWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        tvParam.rightMargin = textRightMargin;
        tv.setLayoutParams(tvParam);
        tv.setText(msgText);
        tv.setTextColor(0xff333333);
        tv.setTextSize(18);
        // Single line with end ellipsis keeps the text within the fixed width computed above.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        layout.addView(tv);

        currentDialog = new Dialog(activity, R.style.AlertDialog);
        currentDialog.setContentView(layout);
// 点击屏幕外部时不关闭
        currentDialog.setCanceledOnTouchOutside(false);
// 防止按返回键时将对话框取消
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)

            {
                // Returning true consumes every key, including Back, so only dismissDialog or
                // showing another dialog removes the loading dialog.
                return true;
            }
        });
        //显示dialog
        if(currentDialog!=null&&!activity.isFinishing()){
            currentDialog.show();
            Window dialogWindow = currentDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Window width is never below half the screen: a 400 px dialog on a 1080 px screen
                // becomes 540 px.
                lp.width = Math.max((int) (dialogWidth + 0.5), activity.getResources().getDisplayMetrics().widthPixels/2); //宽度
                dialogWindow.setAttributes(lp); //设置生效
                // A transparent window background lets the white rounded-corner drawable show as
                // the visible shape.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); //background
            }
        }
    }

    public static void dismissDialog(){
        // The slot is cleared even when the dialog was already hidden, so the next show call
        // always starts with nothing to dismiss.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;

    }


}
