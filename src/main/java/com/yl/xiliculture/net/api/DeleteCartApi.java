/*
 * Declares one Retrofit POST call that deletes cart entries; its path ends in deleteArr, and the
 * caller builds the body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.DeleteCartModel.DeleteCartResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeleteCartApi {

    /**
     * 删除购物车中的项目
     */
    @POST("gwcmanage/gouwuche_deleteArr")
    Call<DeleteCartResponse> deleteCartItems(@Body RequestBody body);
}
