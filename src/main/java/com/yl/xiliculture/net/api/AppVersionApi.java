/*
 * Declares the one Retrofit POST call that asks the server for version update information from a
 * caller-built body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.AppUpdateModel.VersionUpdateResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppVersionApi {

    @POST("usermanage/software_version4")
    Call<VersionUpdateResponse> getVersionUpdate(@Body RequestBody body);

}
