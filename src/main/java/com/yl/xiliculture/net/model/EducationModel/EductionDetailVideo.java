/*
 * Three string fields nested as EducationDetailData.video; toString quotes each one and prints a
 * null one as 'null'.
 */
package com.yl.xiliculture.net.model.EducationModel;

public class EductionDetailVideo {

  public String thumbTplj;
  public String linkAddress;
  public String classify;

  @Override
  public String toString() {
    return "EductionDetailVideo{" +
        "thumbTplj='" + thumbTplj + '\'' +
        ", linkAddress='" + linkAddress + '\'' +
        ", classify='" + classify + '\'' +
        '}';
  }
}
