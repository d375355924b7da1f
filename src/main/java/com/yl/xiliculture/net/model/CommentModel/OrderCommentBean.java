/*
 * Public fields of one order comment; it shares CommentNetBean's seven field names, adds xlsptpLj,
 * and holds xlpjTp as a list instead of a single string.
 */
package com.yl.xiliculture.net.model.CommentModel;

import java.util.List;

public class OrderCommentBean {
  public int ceuseCjrbm;
  public String xlpjDj;
  public String xlpjNr;
  public List<String> xlpjTp;
  public String xlpjnmZt;
  public String xlremark;
  public int xlspBm;
  public String xlsptpLj;

  @Override
  public String toString() {
    // Prints all eight fields in quotes, so ceuseCjrbm 7 appears as ceuseCjrbm='7' and a null list
    // as 'null'.
    return "OrderCommentBean{" +
        ", xlspBm='" + xlspBm + '\'' +
        ", xlremark='" + xlremark + '\'' +
        ", xlpjDj='" + xlpjDj + '\'' +
        ", xlpjNr='" + xlpjNr + '\'' +
        ", xlpjTp='" + xlpjTp + '\'' +
        ", xlpjnmZt='" + xlpjnmZt + '\'' +
        ", ceuseCjrbm='" + ceuseCjrbm + '\'' +
        ", xlsptpLj='" + xlsptpLj + '\'' +
        '}';
  }
}
