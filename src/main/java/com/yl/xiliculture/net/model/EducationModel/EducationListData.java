/*
 * Payload of EducationListResponse: an Other value and the EducationListBean entries; a null list
 * prints as list='null'.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseData;
import com.yl.xiliculture.net.model.Other;

import java.util.List;

public class EducationListData extends BaseData {

  public Other other;
  public List<EducationListBean> list;

  @Override
  public String toString() {
    return "EducationListData{" +
        "other='" + other + '\'' +
        ", list='" + list + '\'' +
        '}';
  }
}
