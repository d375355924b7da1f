/*
 * One reply, used both inside CommentBean.pjhfS and as the element of ReplyCommentListResponse; it
 * carries two user names, yluseMc1 and yluseMc2, but only one user code, yluseBm1.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class CommentReplyBean {
  public String yluseMc2;
  public int id;
  public String replyContent;
  public String yluseMc1;


  public String xlhfCjsj;
  public int yluseBm1;


  @Override
  public String toString() {
    return "CommentReplyBean{" +
        "yluseMc2='" + yluseMc2 + '\'' +
        ", id='" + id + '\'' +
        ", replyContent='" + replyContent + '\'' +
        ", yluseMc1='" + yluseMc1 + '\'' +
        ", xlhfCjsj='" + xlhfCjsj + '\'' +
        ", yluseBm1='" + yluseBm1 + '\'' +
        '}';
  }
}
