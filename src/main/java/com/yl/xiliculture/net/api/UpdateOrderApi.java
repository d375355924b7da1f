/*
 * Declares one Retrofit POST call that updates an order; which fields change is decided by the
 * caller-built request body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpdateOrderApi {

    /**
     * 修改订单
     */
    @POST("dingdanmanage/dingdan_update")
    Call<UpdateOrderResponse> updateOrder(@Body RequestBody body);

}
