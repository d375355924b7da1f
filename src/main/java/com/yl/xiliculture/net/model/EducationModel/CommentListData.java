/*
 * Payload of CommentListResponse holding an Other value and the CommentBean list.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class CommentListData extends BaseData {

  public Other other;
  public List<CommentBean> list;

  @Override
  public String toString() {
    // A null list prints as list='null' rather than failing.
    return "CommentListData{" +
        "other='" + other + '\'' +
        ", list='" + list + '\'' +
        '}';
  }
}
