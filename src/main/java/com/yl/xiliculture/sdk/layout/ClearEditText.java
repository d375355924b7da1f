/*
 * Edit text that shows a clear icon on its right end while it holds text, and empties itself when
 * a touch is lifted inside the rightmost 50 px of its on-screen bounds. The icon is refreshed
 * after every text change and on focus change; on losing focus it is hidden, and on gaining focus
 * it is shown only if the field is non-empty. Touches always continue to the normal EditText
 * handling, so cursor placement still works.
 */
package com.yl.xiliculture.sdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yl.xiliculture.sdk.R;
import com.yl.xiliculture.utils.LogUtils;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {
    private Context context;
    private Drawable clearIcon;
    public ClearEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    private void initView() {
        // 获取清除图标
        clearIcon = context.getResources().getDrawable(R.drawable.clear_icon);
        // 监听文本变化
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from a tap on the icon, which
                // hides the icon again.
                updateClearIcon();
            }
        });
        // 监听焦点变化
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 判断是否输入框获得焦点 获得焦点就显示清除图标
                if (hasFocus && ClearEditText.this.length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });
        // 刷新显示清除图标
        updateClearIcon();
    }
    /**
     * 刷新显示清除图标
     */
    private void updateClearIcon() {
        // 判断控件是否显示清除图标
        if (this.length() < 1) {
            // With no text there is nothing to clear, so no right drawable is drawn.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the clear icon is shown (it is hidden when the field is empty or has lost focus).
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {// 判断是否抬手
                // Raw screen coordinates are compared against the view's global visible rectangle
                // below.
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                LogUtils.debug("ClearEditText", "eventX = " + eventX + "; eventY = " + eventY);
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // The hit area is narrowed to a 50 px strip at the right edge, where the icon
                // sits.
                rect.left = rect.right - 50;
                if (rect.contains(eventX, eventY)) { // 判断是否点在x上
                    this.setText("");
                }
            }
        }
        // Always passed on, so focus and cursor handling run even after a clear.
        return super.onTouchEvent(event);
    }
    @Override
    protected void finalize() throws Throwable {
         super.finalize();
    }
}
