/*
 * Declares one Retrofit POST call that submits feedback from a caller-built body and parses the
 * reply into an AddFeedbackResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AddFeedbackModel.AddFeedbackResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApi {

    /**
     * 添加意见反馈
     */
    @POST("yijianmanage/yijian_insert")
    Call<AddFeedbackResponse> insertFeedback(@Body RequestBody body);

}
