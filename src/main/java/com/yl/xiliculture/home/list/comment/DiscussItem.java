package com.yl.xiliculture.home.list.comment;

import java.util.List;

/**
 * One comment with its replies. The constructor requires a non-null replies list, since
 * DiscussAdapter and ReplyAdapter call isEmpty() and size() on it.
 */
public class DiscussItem {

    private String avatarUrl;
    private String userName;
    private String time;
    private String content;
    private int commentId;
    private int replyId;
    private int userCode;
    private List<ReplyItem> replies;
    private ReplyAdapter replyAdapter;

    public DiscussItem(String avatarUrl, String userName, String time, String content, int commentId, int replyId, int userCode,  List<ReplyItem> replies) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.time = time;
        this.content = content;
        this.commentId = commentId;
        this.replyId = replyId;
        this.userCode = userCode;
        this.replies = replies;

        // Built from this list, and again by setReplies for a new list.
        replyAdapter = new ReplyAdapter(replies);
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

    public int getCommentId() {
        return commentId;
    }

    /**
     * Id of the first entry of the comment's reply list. A reply to the comment itself goes to it.
     */
    public int getReplyId() {
        return replyId;
    }

    public List<ReplyItem> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyItem> replies) {
        this.replies = replies;
        replyAdapter = new ReplyAdapter(replies);
    }


    public ReplyAdapter getReplyAdapter() {
        return replyAdapter;
    }

    /**
     * The commenter's user code.
     */
    public int getUserCode() {
        return userCode;
    }
}
