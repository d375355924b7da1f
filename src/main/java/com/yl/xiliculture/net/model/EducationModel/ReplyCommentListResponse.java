/*
 * BaseResponse whose data is a bare CommentReplyBean list rather than a BaseData wrapper.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class ReplyCommentListResponse extends BaseResponse {
  public List<CommentReplyBean> data;

}
