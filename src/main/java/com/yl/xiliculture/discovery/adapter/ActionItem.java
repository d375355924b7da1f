/*
 * Immutable record for one activity list entry, holding a title, an image URL and the activity
 * code as a string. All three come from the constructor and are only read afterwards.
 */
package com.yl.xiliculture.discovery.adapter;

/**
 * 活动列表的一项: 标题、图片和活动编号
 */
public class ActionItem {
    private String title;
    private String imageUrl;
    private String actionCode;

    public ActionItem(String title, String imageUrl, String actionCode) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.actionCode = actionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionCode() {
        return actionCode;
    }
}
