/*
 * Nested scroll view that reports each scroll position change to one optional listener. The
 * listener is set through its setter, and every onScrollChanged call forwards the new and old
 * offsets after the parent class has handled the scroll.
 */
package com.yl.xiliculture.sdk.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.yl.xiliculture.sdk.listener.ScrollListener;

public class ObservablesNestScrollView extends NestedScrollView {

    //滚动监听
    private ScrollListener scrollListener = null;

    //构造函数
    public ObservablesNestScrollView(@NonNull Context context) {
        super(context);
    }

    public ObservablesNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservablesNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //注册接口的方法
    public void setNestedScrollViewListener(ScrollListener scrollViewListener) {
        // Replaces any previous listener; passing null stops the reports.
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            // Called after the parent has updated, so the listener sees the already applied
            // position.
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
