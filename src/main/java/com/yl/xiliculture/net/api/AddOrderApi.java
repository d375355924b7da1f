/*
 * Declares one Retrofit POST call that submits a caller-built request body and yields the result
 * as an AddOrderResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddOrderApi {

    /**
     * 添加订单
     */
    @POST("dingdanmanage/dingdan_insert")
    Call<AddOrderResponse> insertOrder(@Body RequestBody body);

}
