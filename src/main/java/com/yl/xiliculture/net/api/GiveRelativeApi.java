/*
 * Declares one Retrofit POST call that lists related goods, parsed into a GiveRelativeResponse
 * from a caller-built request body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiveRelativeApi {

    /**
     * 获取相关商品信息列表
     */
    @POST("tcspmanage/spOrlhtc_list")
    Call<GiveRelativeResponse> listGiveRelatives(@Body RequestBody body);

}
