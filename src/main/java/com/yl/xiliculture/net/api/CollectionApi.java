/*
 * Gathers the collection calls as Retrofit POSTs: two listing calls split by item kind, gift or
 * package, one delete, one single add, and one that moves cart items into the collection. The move
 * call lives under the cart path prefix, yet shares this interface. Every call takes a
 * caller-built request body and returns a Call that sends nothing until executed or enqueued; a
 * Call runs only once, so a retry needs clone().
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.CollectionModel.AddCollectionArrResponse;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.DeleteCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.GiftCollectionListResponse;
import com.yl.xiliculture.net.model.CollectionModel.PackageCollectionListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CollectionApi {

    /**
     * 查询礼品类型收藏列表
     */
    @POST("tcspmanage/sp_shoucang_list")
    Call<GiftCollectionListResponse> listGiftCollections(@Body RequestBody body);


    /**
     * 查询套餐类型收藏列表
     */
    @POST("tcspmanage/lhtc_shoucang_list")
    Call<PackageCollectionListResponse> listPackageCollections(@Body RequestBody body);


    /**
     * 删除礼品类型收藏
     */
    @POST("tcspmanage/sp_shoucang_delete")
    Call<DeleteCollectionResponse> deleteCollection(@Body RequestBody body);


    /**
     * 添加收藏
     */
    @POST("tcspmanage/sp_shoucang_insert")
    Call<AddCollectionResponse> addCollection(@Body RequestBody body);

    /**
     * 将购物车中的商品转入收藏
     */
    @POST("gwcmanage/gouwuche_changeToSoucang")
    Call<AddCollectionArrResponse> addCollectionsFromCart(@Body RequestBody body);
}
