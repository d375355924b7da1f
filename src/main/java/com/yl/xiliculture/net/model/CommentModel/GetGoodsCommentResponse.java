/*
 * Wraps one GetGoodsCommentData as data on top of BaseResponse.
 */
package com.yl.xiliculture.net.model.CommentModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class GetGoodsCommentResponse extends BaseResponse {

  public GetGoodsCommentData data;

}
