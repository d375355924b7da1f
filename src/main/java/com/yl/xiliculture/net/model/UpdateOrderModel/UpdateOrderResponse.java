/*
 * Adds no fields, so the outcome of an order update comes only from BaseResponse.
 */
package com.yl.xiliculture.net.model.UpdateOrderModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class UpdateOrderResponse extends BaseResponse {
}
