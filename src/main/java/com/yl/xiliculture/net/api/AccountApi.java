/*
 * Declares the Retrofit POST calls for register, login and storing an identify code; each takes a
 * ready-built request body and returns an unexecuted Call whose reply is parsed into its response
 * model.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.LoginResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.RegisterResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * 注册
     */
    @POST("usermanage/register")
    Call<RegisterResponse> register(@Body RequestBody body);


    /**
     * 登录
     */
    @POST("usermanage/user_login")
    Call<LoginResponse> login(@Body RequestBody body);


    /**
     * 存储验证码
     */
    @POST("codemanage/insertCode")
    Call<IdentifyCodeResponse> insertIdentifyCode(@Body RequestBody body);
}
