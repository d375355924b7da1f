/*
 * Declares two Retrofit POST calls that prepare payments on the server: one fetches an Alipay
 * signature and one a WeChat Pay prepay order, each from a caller-built body.
 */
package com.yl.xiliculture.net.api;

import com.yl.xiliculture.net.model.PaymentModel.AlipayResponse;
import com.yl.xiliculture.net.model.PaymentModel.WeiXinResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentApi {

    /**
     * 获取支付宝签名
     */
    @POST("alpaymanage/signprams")
    Call<AlipayResponse> getAlipaySign(@Body RequestBody body);

    /**
     * 获取微信预支付订单
     */
    @POST("wxpaymanage/getOrderPre")
    Call<WeiXinResponse> getWeiXinOrder(@Body RequestBody body);
}
