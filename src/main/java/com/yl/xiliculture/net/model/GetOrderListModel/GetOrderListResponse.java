/*
 * Order list reply; the orders sit in lists, directly on the response.
 */
package com.yl.xiliculture.net.model.GetOrderListModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class GetOrderListResponse extends BaseResponse {
    public List<OrderData> lists;
}
