/*
 * Declares three Retrofit POST calls for the home page: the image list, a special topic object and
 * an educated-reasonable object. They sit under three different path prefixes, and each reply is
 * parsed into its own HomepageImageModel response from a caller-built body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.HomepageImageModel.EducatedReasonableResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.HomepageImageResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.SpecialResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomepageApi {

    /**
     * 获取首页轮播
     */
    @POST("usermanage/sytp_list")
    Call<HomepageImageResponse> listHomepageImages(@Body RequestBody body);

    /**
     * 获取专题介绍
     */
    @POST("zhuantimanage/zhuanti_obj")
    Call<SpecialResponse> getSpecialTopic(@Body RequestBody body);

    /**
     * 获取教育合理界面
     */
    @POST("tcspmanage/pic_obj")
    Call<EducatedReasonableResponse> getEducatedReasonable(@Body RequestBody body);

}
