/*
 * Declares two Retrofit POST calls for user data: a multipart image upload whose one part,
 * including its field and file names, is built by the caller, and a plain profile update with a
 * caller-built body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.MineDataModel.UpdateUserDataResponse;
import com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserDataApi {

    /**
     * 上传图片
     */
    @Multipart
    @POST("usermanage/user_uploadtupian")
    Call<UploadImageResponse> uploadImage(
            @Part MultipartBody.Part image);

    /**
     * 修改用户信息
     */
    @POST("usermanage/update_user")
    Call<UpdateUserDataResponse> updateUser(@Body RequestBody body);

}
