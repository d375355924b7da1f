/*
 * A BaseResponse whose data field carries the WeiXinData payment parameters.
 */
package com.yl.xiliculture.net.model.PaymentModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class WeiXinResponse extends BaseResponse {
    public WeiXinData data;
}
