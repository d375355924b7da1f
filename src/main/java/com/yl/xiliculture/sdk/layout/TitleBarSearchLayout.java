/*
 * A reusable Android title bar that inflates a layout with back, messages, gift and search views
 * and publishes them through static fields. The back, messages and gift icons each open a fixed
 * activity by class name. Other screens then change the most recently built bar through the static
 * setters and getters, without holding a reference to it. Detaching from the window clears those
 * statics again, but only for the bar that still owns them.
 */
package com.yl.xiliculture.sdk.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.xiliculture.sdk.R;
import com.yl.xiliculture.utils.ClickUtils;

public class TitleBarSearchLayout extends LinearLayout{
    /**
     * These fields are static, so every new bar overwrites them and the static setters and getters
     * below act on whichever bar was built last. They stay null, and calls throw
     * NullPointerException, until a bar has been built. A bar that leaves its window (its screen
     * is destroyed) sets them back to null while they still hold its views.
     */
    private static LinearLayout titleSearchLayout;
    private static ImageView backImg;
    private static ImageView newsImg;
    private static ImageView searchImg;
    private static SearchView searchView;
    private static TextView searchText;
    private static ImageView allGiftImg;

    /**
     * Inflating with this as the root puts the layout's views under this LinearLayout, so
     * findViewById can find them right after. The context passed in is captured by every click
     * listener and used to start the target activities.
     */
    public TitleBarSearchLayout(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar_has_search_layout, this);

        backImg = findViewById(R.id.title_search_back_img);
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The activity is named by a string, so a renamed or moved class is only caught at
                // click time, when startActivity cannot resolve it.
                intent.setClassName(context,"com.yl.xiliculture.activity.MainActivity") ;
                context.startActivity(intent);
            }
        });

        newsImg = findViewById(R.id.title_search_news_img);
        newsImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When ClickUtils.isFastDoubleClick reports true, the click returns before any
                // Intent is built. The gift icon below uses the same guard; the back icon has
                // none.
                if(ClickUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(context,"com.yl.xiliculture.mine.activity.MineMessageActivity") ;
                context.startActivity(intent);
            }
        });


        // These four views get no listeners here; callers reach them only through the static
        // setters and getters further down.
        searchView = findViewById(R.id.title_search_view);
        titleSearchLayout = findViewById(R.id.title_search_layout);
        searchImg = findViewById(R.id.title_search_img);
        searchText = findViewById(R.id.title_search_text);
        /**
         * 显示有礼物
         */
        allGiftImg = findViewById(R.id.title_all_gift_img);
        allGiftImg.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                if(ClickUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(context,"com.yl.xiliculture.home.activity.AllGiftsActivity") ;
                context.startActivity(intent);
            }
        });
        //编辑区域控件
        EditText mEditText = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        //干掉 默认的背景色
        searchView.findViewById(android.support.v7.appcompat.R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Identity comparison against this bar's own back image. Suppose bar A is built, then bar
        // B, then A detaches: backImg now points at B's view, the check fails, and B's references
        // stay in place.
        if (backImg == findViewById(R.id.title_search_back_img)) {
            titleSearchLayout = null;
            backImg = null;
            newsImg = null;
            searchImg = null;
            searchView = null;
            searchText = null;
            allGiftImg = null;
        }
    }

    /**
     * resid is passed straight to setBackgroundResource, so it can be a drawable or color resource
     * id; 0 removes the background.
     */
    public static void setTitleSearchLayoutBackground(int resid){
        titleSearchLayout.setBackgroundResource(resid);
    }

    /**
     * True shows the view and false uses GONE rather than INVISIBLE, so the hidden view gives up
     * its space and neighbouring views in the bar shift. The other visibility setters follow the
     * same pattern.
     */
    public static void setBackImgVisibility(boolean visibility){
        if(visibility){
            backImg.setVisibility(VISIBLE);
        }else{
            backImg.setVisibility(GONE);
        }
    }
    public static void setSearchVisibility(boolean visibility){
        if(visibility){
            searchView.setVisibility(VISIBLE);
        }else{
            searchView.setVisibility(GONE);
        }
    }
    public static void setSearchImgVisibility(boolean visibility){
        if(visibility){
            searchImg.setVisibility(VISIBLE);
        }else{
            searchImg.setVisibility(GONE);
        }
    }

    public static void setSearchTextVisibility(boolean visibility){
        if(visibility){
            searchText.setVisibility(VISIBLE);
        }else{
            searchText.setVisibility(GONE);
        }
    }
    public static void setNewsImgVisibility(boolean visibility){
        if(visibility){
            newsImg.setVisibility(VISIBLE);
        }else{
            newsImg.setVisibility(GONE);
        }
    }
    public static void setAllGiftVisibility(boolean visibility){
        if(visibility){
            allGiftImg.setVisibility(VISIBLE);
        }else{
            allGiftImg.setVisibility(GONE);
        }
    }
    /**
     * These getters return the live views of the latest bar. They return null before any bar is
     * built or after that bar has detached, so callers must check for null.
     */
    public static ImageView getBackSearchImg() {
        return backImg;
    }
    public static ImageView getNewsSearchImg() {
        return newsImg;
    }
    public static ImageView getAllGiftImg() {
        return allGiftImg;
    }
    public static SearchView getSearchView() {
        return searchView;
    }
    public static TextView getSearchText() {
        return searchText;
    }

}
