/*
 * Declares one Retrofit POST call that fetches the hottest list, sending the caller's body and
 * parsing the reply into a HottestListResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.HottestModel.HottestListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HottestListApi {

    /**
     * 获取热门礼品列表
     */
    @POST("tcspmanage/firstRM_list_pageSize1")
    Call<HottestListResponse> listHottest(@Body RequestBody body);
}
