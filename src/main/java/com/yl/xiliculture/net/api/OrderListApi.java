/*
 * Declares one Retrofit POST call that lists orders, sending the caller's request body and parsing
 * the reply into GetOrderListResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderListApi {

    /**
     * 展示订单
     */
    @POST("dingdanmanage/dingdan_list")
    Call<GetOrderListResponse> listOrders(@Body RequestBody body);
}
