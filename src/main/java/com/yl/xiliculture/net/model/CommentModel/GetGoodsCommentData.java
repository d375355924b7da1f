/*
 * Payload of GetGoodsCommentResponse: an Other value, a double pingfen and the list of
 * GetGoodsCommentBean entries.
 */
package com.yl.xiliculture.net.model.CommentModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class GetGoodsCommentData extends BaseData {

  public Other other;
  public double pingfen;
  public List<GetGoodsCommentBean> list;

  @Override
  public String toString() {
    // Each list element prints through GetGoodsCommentBean.toString, and pingfen 4.5 shows as
    // pingfen='4.5'.
    return "GetGoodsCommentData{" +
        "other='" + other + '\'' +
        ", pingfen='" + pingfen + '\'' +
        ", list='" + list + '\'' +
        '}';
  }
}
