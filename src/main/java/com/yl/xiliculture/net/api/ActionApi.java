/*
 * Declares two Retrofit POST calls, listActions and getActionDetail; both send the caller's body
 * unchanged and return a Call that runs only when executed or enqueued.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.ActionModel.ActionDetailResponse;
import com.yl.xiliculture.net.model.ActionModel.ActionListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ActionApi {

    /**
     * 获取活动列表
     */
    @POST("huodongmanage/list")
    Call<ActionListResponse> listActions(@Body RequestBody body);

    /**
     * 获取活动详情
     */
    @POST("huodongmanage/object")
    Call<ActionDetailResponse> getActionDetail(@Body RequestBody body);
}
