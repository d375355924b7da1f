/*
 * Declares three Retrofit POST calls for goods comments: a list, a single object fetched for order
 * display, and an insert whose path ends in insertArr. Each sends the caller's RequestBody as is
 * and parses the reply into its own response model.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.CommentModel.CommentResponse;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentResponse;
import com.yl.xiliculture.net.model.CommentModel.GetOrderCommentResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommentApi {

    /**
     * 展示商品评论
     */
    @POST("sppjmanage/sp_pingjia_list")
    Call<GetGoodsCommentResponse> listGoodsComments(@Body RequestBody body);

    /**
     * 展示评论细节(用于订单评论展示)
     */
    @POST("sppjmanage/sp_pingjia_object")
    Call<GetOrderCommentResponse> getOrderComment(@Body RequestBody body);

    /**
     * 提交订单评论
     */
    @POST("sppjmanage/sp_pingjia_insertArr")
    Call<CommentResponse> insertComments(@Body RequestBody body);

}
