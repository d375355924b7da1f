/*
 * Declares one Retrofit POST call that changes the user's password; the caller builds the request
 * body and reads an AlterPasswordResponse.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AlterPasswordModel.AlterPasswordResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PasswordApi {

    /**
     * 修改密码
     */
    @POST("usermanage/user_modify_mm")
    Call<AlterPasswordResponse> modifyPassword(@Body RequestBody body);

}
