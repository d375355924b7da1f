/*
 * Declares one Retrofit POST call that fetches logistics entries for display from the caller's
 * body, parsed into a LogisticsResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.LogisticsModel.LogisticsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogisticsApi {

    /**
     * 显示物流
     */
    @POST("dingdanmanage/wuliu_list")
    Call<LogisticsResponse> listLogistics(@Body RequestBody body);

}
