/*
 * Request body of reply text, a pjhfId and a user code, stored privately by the constructor and
 * readable only by reflection.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class ReplyDiscussBean {
    private String replyContent;
    private int pjhfId;
    private int yluseBm;

    public ReplyDiscussBean(String replyContent, int pjhfId, int yluseBm) {
        this.replyContent = replyContent;
        this.pjhfId = pjhfId;
        this.yluseBm = yluseBm;
    }

}
