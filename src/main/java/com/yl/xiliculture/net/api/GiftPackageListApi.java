/*
 * Declares one Retrofit POST call that lists all gift packages, sending the caller's body and
 * parsing the reply into an AllPackageListResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AllGiftsPackageModel.AllPackageListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftPackageListApi {

    /**
     * 获取全部礼盒套餐列表
     */
    @POST("tcspmanage/lihetaocan_list_all")
    Call<AllPackageListResponse> listAllPackages(@Body RequestBody body);

}
