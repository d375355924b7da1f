package com.yl.xiliculture.sdk.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.xiliculture.sdk.R;

/**
 * Views are kept in static fields, so the static setters act on the most recently constructed
 * title bar. They need one to exist first. A bar that leaves its window (its screen is destroyed)
 * clears the fields while they still hold its views, so they keep no finished screen.
 */
public class TitleBarLayout extends RelativeLayout {

    private static ImageView backImg;
    private static TextView titleText;
    private static TextView titleRightText;

    public static ImageView getBackImg() {
        return backImg;
    }

    public static TextView getTitleRightText() {
        return titleRightText;
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        backImg = findViewById(R.id.title_back_img);

        // The context must be an Activity, since the back image finishes it.
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        titleRightText  = findViewById(R.id.title_right_text);
        titleText = findViewById(R.id.title_text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (backImg == findViewById(R.id.title_back_img)) {
            backImg = null;
            titleText = null;
            titleRightText = null;
        }
    }

    public static void setBackImgVisibility(boolean visibility) {
        if (visibility) {
            backImg.setVisibility(VISIBLE);
        } else {
            backImg.setVisibility(GONE);
        }
    }

    public static void setTitleRightTextVisibility(boolean visibility) {
        if (visibility) {
            titleRightText.setVisibility(VISIBLE);
        } else {
            titleRightText.setVisibility(GONE);
        }
    }

    /**
     * title is a string resource id.
     */
    public static void setTitleRightText(int title) { titleRightText.setText(title);}

    public static void setTitleText(int title){titleText.setText(title);}

    public static void setTitleText(CharSequence title){titleText.setText(title);}
}
