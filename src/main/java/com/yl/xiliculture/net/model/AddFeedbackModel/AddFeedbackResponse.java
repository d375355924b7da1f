package com.yl.xiliculture.net.model.AddFeedbackModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 添加意见信息
 * </pre>
 */
public class AddFeedbackResponse extends BaseResponse {

}
