/*
 * Declares one Retrofit POST call that fetches browse history; any paging or user fields go in the
 * caller's request body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.BrowseHistoryModel.BrowseHistoryResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BrowseHistoryApi {

    /**
     * 浏览历史(礼品)
     */
    @POST("tcspmanage/sp_history2")
    Call<BrowseHistoryResponse> listBrowseHistory(@Body RequestBody body);
}
