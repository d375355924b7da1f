/*
 * Covers the education feature as Retrofit POST calls in two path groups: list and detail under
 * one prefix, and the comment calls under another. Comments form two levels, top-level comments
 * that are listed and added, and replies to a comment that are likewise listed and added, each
 * level with its own response model. Every method takes a caller-built RequestBody and returns a
 * Call that sends nothing until executed or enqueued.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.EducationModel.AddCommentResponse;
import com.yl.xiliculture.net.model.EducationModel.CommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.EducationListResponse;
import com.yl.xiliculture.net.model.EducationModel.EductionDetailResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EducationApi {

    /**
     * 获取教育列表
     */
    @POST("jiaoyumanage/list")
    Call<EducationListResponse> listEducations(@Body RequestBody body);

    /**
     * 获取教育详情
     */
    @POST("jiaoyumanage/object")
    Call<EductionDetailResponse> getEducationDetail(@Body RequestBody body);

    /**
     * 查询某一条教育的评论
     */
    @POST("jiaoyupjhfmanage/jypj_list")
    Call<CommentListResponse> listComments(@Body RequestBody body);

    /**
     * 增加评论
     */
    @POST("jiaoyupjhfmanage/jypj_add")
    Call<AddCommentResponse> addComment(@Body RequestBody body);

    /**
     * 增加评论详情回复
     */
    @POST("jiaoyupjhfmanage/jypjhf_add")
    Call<ReplyCommentResponse> addReplyComment(@Body RequestBody body);

    /**
     * 获取评论详情回复列表
     */
    @POST("jiaoyupjhfmanage/replyList")
    Call<ReplyCommentListResponse> listReplyComments(@Body RequestBody body);

}
