/*
 * Declares one Retrofit POST call that changes the quantity of a cart item, sending the caller's
 * body and parsing an UpdateCartResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.UpdateCartModel.UpdateCartResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpdateCartApi {

    /**
     * 修改购物车中物品数量
     */
    @POST("gwcmanage/gouwuche_updateSL")
    Call<UpdateCartResponse> updateCartQuantity(@Body RequestBody body);
}
