/*
 * Sends the caller's request body in one Retrofit POST and parses the reply into a
 * GetCartListResponse for the cart list.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CartListApi {

    /**
     * 展示购物车
     */
    @POST("gwcmanage/gouwuche_list1")
    Call<GetCartListResponse> listCart(@Body RequestBody body);

}
