/*
 * Holds one comment's display data and builds a CommentImgAdapter for its image URLs in the
 * constructor. That means the image adapter is made once per comment and reused every time
 * CommentAdapter binds the comment's row.
 */
package com.yl.xiliculture.home.list.comment2;

import android.content.Context;

import java.util.List;

/**
 * 功能: 自定义维护评论的数据类
 */
public class CommentItem {
    private String avatarUrl;
    private String userName;
    private String time;
    private String content;
    private List<String> imageUrls;

    private CommentImgAdapter adapter;
    private Context context;

    public CommentItem(String avatarUrl, String userName, String time, String content, List<String> imageUrls, Context context) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.time = time;
        this.content = content;
        this.imageUrls = imageUrls;
        this.context = context;
        // The adapter gets the same URL list reference, so later changes to that list reach the
        // image grid once the adapter is notified.
        adapter = new CommentImgAdapter(context, imageUrls);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public CommentImgAdapter getAdapter() {
        return adapter;
    }
}
