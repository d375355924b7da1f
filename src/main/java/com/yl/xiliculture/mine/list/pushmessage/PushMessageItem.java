/*
 * Holder for a push message's time, title and content, readable through getters only.
 */
package com.yl.xiliculture.mine.list.pushmessage;

/**
 * 推送消息条目：时间、标题和内容
 */
public class PushMessageItem {
    private String time;
    private String title;
    private String content;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
