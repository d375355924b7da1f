/*
 * Declares two Retrofit POST detail lookups, one for a single gift and one for a gift package,
 * each with its own response model; the caller builds each request body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailResponse;
import com.yl.xiliculture.net.model.GiftsDetailModel.PackageDetailResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftDetailApi {

    /**
     * 获取商品详情
     */
    @POST("tcspmanage/sp_obj")
    Call<GiftsDetailResponse> getGiftDetail(@Body RequestBody body);

    /**
     * 获取礼包详情
     */
    @POST("tcspmanage/lhtc_obj")
    Call<PackageDetailResponse> getPackageDetail(@Body RequestBody body);
}
