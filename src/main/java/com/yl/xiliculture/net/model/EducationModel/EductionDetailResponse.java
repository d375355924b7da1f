/*
 * Wraps one EducationDetailData as data on top of BaseResponse.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class EductionDetailResponse extends BaseResponse {
  public EducationDetailData data;
}
