/*
 * Groups the four address calls, insert, delete, list and fetch default, as Retrofit POST calls
 * that share one path prefix. Each takes a ready-built RequestBody, so field names and encoding
 * are chosen by the caller, and each returns a Call that sends nothing until executed or enqueued.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.ManageAddressModel.AddAddressResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.DeleteAddressResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.GetAddressListResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.QueryDefaultAddressResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddressApi {

    /**
     * 增加地址
     */
    @POST("dizhimanage/dizhi_insert")
    Call<AddAddressResponse> insertAddress(@Body RequestBody body);

    /**
     * 删除地址
     */
    @POST("dizhimanage/dizhi_delete")
    Call<DeleteAddressResponse> deleteAddress(@Body RequestBody body);

    /**
     * 查询地址列表
     */
    @POST("dizhimanage/dizhi_list")
    Call<GetAddressListResponse> listAddresses(@Body RequestBody body);

    /**
     * 查询默认地址
     */
    @POST("dizhimanage/dizhi_default_Obj")
    Call<QueryDefaultAddressResponse> getDefaultAddress(@Body RequestBody body);

}
