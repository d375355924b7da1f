/*
 * Declares the gift browsing calls as Retrofit POSTs: a first-level and a second-level goods
 * classification list, and a list of all gifts. Each sends the caller's body unchanged and parses
 * the reply into the matching AllGiftsModel response; nothing is sent until the returned Call is
 * executed or enqueued.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsFirstClassifyResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsSecondClassifyResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftClassifyApi {


    /**
     * 获取一级商品分类列表
     */
    @POST("tcspmanage/spfenlei_yijiList")
    Call<GoodsFirstClassifyResponse> getFirstClassifyList(@Body RequestBody body);

    /**
     * 获取二级商品分类列表
     */
    @POST("tcspmanage/spfenlei_erjiList")
    Call<GoodsSecondClassifyResponse> getSecondClassifyList(@Body RequestBody body);

    /**
     * 获取全部礼品详情列表
     */
    @POST("tcspmanage/sp_list_all")
    Call<AllGiftsListResponse> listAllGifts(@Body RequestBody body);

}
