/*
 * Wraps one CommentListData as data on top of BaseResponse.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class CommentListResponse extends BaseResponse {

  public CommentListData data;

}
