/*
 * Public fields of one listed comment, held in GetGoodsCommentData's list, with xlpjTp as a list
 * of strings.
 */
package com.yl.xiliculture.net.model.CommentModel;

import java.util.List;

public class GetGoodsCommentBean {

  public String ceuseCjsj;
  public int xlspBm;
  public List<String> xlpjTp;
  public int xlpjBm;
  public String yluseMc;
  public String xlpjNr;
  public String yluseTplj;

  @Override
  public String toString() {
    // Numbers and lists are quoted as well, so xlspBm 12 prints as xlspBm='12'; a null field
    // prints as 'null'.
    return "GetGoodsCommentBean{" +
        "ceuseCjsj='" + ceuseCjsj + '\'' +
        ", xlspBm='" + xlspBm + '\'' +
        ", xlpjTp='" + xlpjTp + '\'' +
        ", xlpjBm='" + xlpjBm + '\'' +
        ", yluseMc='" + yluseMc + '\'' +
        ", xlpjNr='" + xlpjNr + '\'' +
        ", yluseTplj='" + yluseTplj + '\'' +
        '}';
  }
}
