/*
 * Payload of EductionDetailResponse with five text fields and a nested EductionDetailVideo.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseData;

public class EducationDetailData extends BaseData {
  public String speaker;
  public String name;
  public String xljyCjsj;
  public String content;
  public String remark;
  public EductionDetailVideo video;

  @Override
  public String toString() {
    // The video prints through EductionDetailVideo.toString, or as video='null' when absent.
    return "EducationDetailData{" +
        "speaker='" + speaker + '\'' +
        ", name='" + name + '\'' +
        ", xljyCjsj='" + xljyCjsj + '\'' +
        ", content='" + content + '\'' +
        ", remark='" + remark + '\'' +
        ", video='" + video + '\'' +
        '}';
  }
}
