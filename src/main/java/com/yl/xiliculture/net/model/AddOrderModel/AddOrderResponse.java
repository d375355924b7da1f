package com.yl.xiliculture.net.model.AddOrderModel;

import com.yl.xiliculture.net.model.BaseResponse;

/**
 * <pre>
 *     desc   : 添加订单信息
 * </pre>
 */
public class AddOrderResponse extends BaseResponse {

    //订单信息
    public AddOrderData data;

}
