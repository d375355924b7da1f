/*
 * Response type with no fields beyond BaseResponse.
 */
package com.yl.xiliculture.net.model.DeleteCartModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class DeleteCartResponse extends BaseResponse {
}
