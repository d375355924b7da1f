/*
 * An ImageView that keeps its drawable's aspect ratio by taking the offered width and deriving the
 * height from it.
 */
package com.yl.xiliculture.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自适应imageView宽高<br>
 */

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // Example: width 300 with a 400 by 200 drawable gives 150; Math.ceil rounds any
            // fraction up, and heightMeasureSpec is not consulted.
            int height = (int) Math.ceil((float) width *
                    (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable, ImageView measures normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
