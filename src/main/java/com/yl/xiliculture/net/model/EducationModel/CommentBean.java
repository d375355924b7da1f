/*
 * One comment with its author fields and a pjhfS list of CommentReplyBean, held in
 * CommentListData's list.
 */
package com.yl.xiliculture.net.model.EducationModel;

import java.util.List;

public class CommentBean {

  public String yluseMc;
  public int id;
  public String content;
  public String yluseTplj;

  public String xlpjCjsj;
  public int yluseBm;

  public List<CommentReplyBean> pjhfS;

  @Override
  public String toString() {
    // Replies print through CommentReplyBean.toString inside the list's brackets; an empty
    // standard list shows as pjhfS='[]'.
    return "CommentBean{" +
        "yluseMc='" + yluseMc + '\'' +
        ", id='" + id + '\'' +
        ", content='" + content + '\'' +
        ", yluseTplj='" + yluseTplj + '\'' +
        ", xlpjCjsj='" + xlpjCjsj + '\'' +
        ", yluseBm='" + yluseBm + '\'' +
        ", pjhfS='" + pjhfS + '\'' +
        '}';
  }
}
