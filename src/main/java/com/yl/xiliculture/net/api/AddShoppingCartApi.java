/*
 * Declares a single Retrofit POST call that adds an item to the cart; the request body format is
 * left entirely to the caller.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AddShoppingCartModel.AddShoppingCartResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddShoppingCartApi {

    /**
     * 将礼品加入购物车
     */
    @POST("gwcmanage/gouwuche_insert")
    Call<AddShoppingCartResponse> insertShoppingCart(@Body RequestBody body);

}
