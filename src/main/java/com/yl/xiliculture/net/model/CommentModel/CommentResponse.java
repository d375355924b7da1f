/*
 * Response type that adds nothing to BaseResponse.
 */
package com.yl.xiliculture.net.model.CommentModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class CommentResponse extends BaseResponse {
}
