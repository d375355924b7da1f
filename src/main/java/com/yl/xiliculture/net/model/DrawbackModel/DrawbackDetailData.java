/*
 * Payload of GetDrawbackDetailResponse with six public fields, only xltkBm being numeric.
 */
package com.yl.xiliculture.net.model.DrawbackModel;

import com.yl.xiliculture.net.model.BaseData;

public class DrawbackDetailData extends BaseData {
  public String xltkZt;
  public String xlremark;
  public String xltkSqsj;
  public String xltkWhsj;
  public int xltkBm;
  public String xltkRefusee;

  @Override
  public String toString() {
    // Prints each field quoted, so xltkBm 3 shows as xltkBm='3' and a null string as 'null'.
    return "DrawbackDetailData{" +
        "xltkZt='" + xltkZt + '\'' +
        ", xlremark='" + xlremark + '\'' +
        ", xltkSqsj='" + xltkSqsj + '\'' +
        ", xltkWhsj='" + xltkWhsj + '\'' +
        ", xltkBm='" + xltkBm + '\'' +
        ", xltkRefusee='" + xltkRefusee + '\'' +
        '}';
  }
}
