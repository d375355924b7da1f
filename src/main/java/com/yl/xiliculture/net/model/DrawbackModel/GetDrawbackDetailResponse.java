/*
 * Carries one DrawbackDetailData as data on top of BaseResponse.
 */
package com.yl.xiliculture.net.model.DrawbackModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class GetDrawbackDetailResponse extends BaseResponse {

  public DrawbackDetailData data;

}
