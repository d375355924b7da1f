/*
 * Response type that declares nothing beyond BaseResponse.
 */
package com.yl.xiliculture.net.model.EducationModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class ReplyCommentResponse extends BaseResponse {

}
