/*
 * Cart list reply: BaseResponse plus the payload in its data field.
 */
package com.yl.xiliculture.net.model.GetCartListModel;

import com.yl.xiliculture.net.model.BaseResponse;

public class GetCartListResponse extends BaseResponse {
    public GetCartListData data;
}
