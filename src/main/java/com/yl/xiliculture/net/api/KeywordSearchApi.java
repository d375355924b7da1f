/*
 * Declares one Retrofit POST call that runs a keyword search; the search text travels in the
 * caller-built body, and results arrive as a KeywordSearchResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface KeywordSearchApi {

    /**
     * 根据搜索内容获取搜索结果
     */
    @POST("tcspmanage/keywords_search")
    Call<KeywordSearchResponse> searchKeywords(@Body RequestBody body);
}
