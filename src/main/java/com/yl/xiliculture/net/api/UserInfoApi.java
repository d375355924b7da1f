/*
 * Declares one Retrofit POST call that fetches user information into a GetUserInfoResponse from a
 * caller-built body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.UserInfoModel.GetUserInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserInfoApi {

    /**
     * 获取用户信息
     */
    @POST("usermanage/user_obj")
    Call<GetUserInfoResponse> getUserInfo(@Body RequestBody body);

}
