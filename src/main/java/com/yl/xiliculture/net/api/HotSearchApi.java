/*
 * Declares one Retrofit POST call that fetches the hot search list into a HottestSearchResponse
 * from a caller-built request body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.HottestSearchModel.HottestSearchResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HotSearchApi {

    /**
     * 获取热门搜索列表
     */
    @POST("sousuomanage/sousuo_remen")
    Call<HottestSearchResponse> listHotSearches(@Body RequestBody body);

}
