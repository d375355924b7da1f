/*
 * Order detail reply that carries its three parts directly on the response rather than under a
 * data field.
 */
package com.yl.xiliculture.net.model.GetOrderDetailModel;

import com.yl.xiliculture.net.model.BaseResponse;

import java.util.List;

public class GetOrderDetailResponse extends BaseResponse {
    public OrderDetailMsg dingdanMsg;
    public List<OrderDetailGoods> dingdanSPlist;
    public OrderDetailTotal heji;

    /**
     * The nested parts and the list print through their own toString.
     */
    @Override
    public String toString() {
        return "GetOrderDetailResponse{" +
                "dingdanMsg='" + dingdanMsg + '\'' +
                ", dingdanSPlist='" + dingdanSPlist + '\'' +
                ", heji='" + heji + '\'' +
                '}';
    }
}
