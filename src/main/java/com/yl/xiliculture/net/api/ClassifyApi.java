/*
 * Collects four Retrofit POST listing calls whose replies map to the four Classify response
 * models. They use three different path prefixes, all resolved against the base URL of the
 * Retrofit instance that creates this interface. Each takes a caller-built body and returns a Call
 * that runs only when executed or enqueued.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyStudyResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ClassifyApi {

    /**
     * 获取节日列表
     */
    @POST("jrmanage/jieriAll_list")
    Call<ClassifyResponse> listClassifies(@Body RequestBody body);


    /**
     * 获取节日体系列表
     */
    @POST("jrmanage/lhtc_list_pageSize")
    Call<ClassifyDetailResponse> listClassifyDetails(@Body RequestBody body);

    /**
     * 获取教育类别列表
     */
    @POST("jiaoyumanage/leibieList")
    Call<ClassifyStudyResponse> listClassifyStudies(@Body RequestBody body);

    /**
     * 获取赠送对象列表
     */
    @POST("tcspmanage/duixiang_list")
    Call<ClassifyGiveResponse> listClassifyGives(@Body RequestBody body);

}
