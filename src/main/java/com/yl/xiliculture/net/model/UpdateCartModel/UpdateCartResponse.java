/*
 * Adds no fields, so a cart update reply is read only through the BaseResponse fields.
 */
package com.yl.xiliculture.net.model.UpdateCartModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class UpdateCartResponse extends BaseResponse {
}
