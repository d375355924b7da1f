/*
 * BaseResponse whose data is a bare list of OrderCommentBean, with no BaseData wrapper around it.
 */
package com.yl.xiliculture.net.model.CommentModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class GetOrderCommentResponse extends BaseResponse {
    public List<OrderCommentBean> data;
}
