/*
 * Adds one string field, orderStr, to the fields BaseResponse carries.
 */
package com.yl.xiliculture.net.model.PaymentModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class AlipayResponse extends BaseResponse {
    public String orderStr;
}
