/*
 * Declares one Retrofit POST call that fetches one order's detail, sending the caller's body and
 * parsing the reply into GetOrderDetailResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.GetOrderDetailModel.GetOrderDetailResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderDetailApi {

    /**
     * 查看订单详情
     */
    @POST("dingdanmanage/dingdan_obj")
    Call<GetOrderDetailResponse> getOrderDetail(@Body RequestBody body);

}
