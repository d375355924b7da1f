/*
 * Declares two Retrofit POST calls under the order path prefix: one submits a drawback and one
 * reads back the detail of a submitted one. Both take caller-built bodies.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.DrawbackModel.DrawbackResponse;
import com.yl.xiliculture.net.model.DrawbackModel.GetDrawbackDetailResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DrawbackApi {

    /**
     * 提交退货信息
     */
    @POST("dingdanmanage/dingdan_tuihuo")
    Call<DrawbackResponse> submitDrawback(@Body RequestBody body);

    /**
     * 获取已提交的退款详情
     */
    @POST("dingdanmanage/dingdan_tuikuan_obj")
    Call<GetDrawbackDetailResponse> getDrawbackDetail(@Body RequestBody body);

}
