/*
 * Declares one Retrofit POST call that adds a wish, sending the caller's body and parsing an
 * AddWishResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AddWishModel.AddWishResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WishApi {

    /**
     * 添加心愿
     */
    @POST("xinyuanmanage/xinyuan_insert")
    Call<AddWishResponse> insertWish(@Body RequestBody body);

}
