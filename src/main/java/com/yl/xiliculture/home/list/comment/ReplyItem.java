/*
 * Value holder for one reply under a comment, fixed at construction. It keeps the target user's
 * name, the reply id, the reply text, the replier's name and the replier's user code. Only getters
 * are offered, so a changed reply needs a new instance.
 */
package com.yl.xiliculture.home.list.comment;

/**
 * 评论下的一条回复：回复人（名称、用户编码）回复目标用户
 */
public class ReplyItem {
    private String targetUserName;
    private int id;
    private String content;
    private String replyUserName;
    private int userCode;

    public ReplyItem(String targetUserName, int id, String content, String replyUserName, int userCode) {
        this.targetUserName = targetUserName;
        this.id = id;
        this.content = content;
        this.replyUserName = replyUserName;
        this.userCode = userCode;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    /**
     * 回复编码，回复这条回复时作为目标
     */
    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    /**
     * 回复人的用户编码
     */
    public int getUserCode() {
        return userCode;
    }
}
