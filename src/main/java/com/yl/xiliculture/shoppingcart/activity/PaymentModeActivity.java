/*
 * Lets the user pay an already-created order with Alipay or WeChat Pay. onCreate reads the amount,
 * user code, order number and start type from the intent. The pay button then asks the server for
 * signed payment parameters for the selected method and passes them to that SDK. Alipay's blocking
 * payV2 runs on a worker thread and posts its result map to resultHandler on the main looper. The
 * WeChat result arrives as a new intent carrying an error code. Both success paths end in
 * goToPaymentSuccess. Back always shows a confirmation dialog first, and where "exit" leads
 * depends on startType.
 */
package com.yl.xiliculture.shoppingcart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.payment.result.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.PaymentModel.AlipayResponse;
import com.yl.xiliculture.net.model.PaymentModel.WeiXinData;
import com.yl.xiliculture.net.model.PaymentModel.WeiXinResponse;
import com.yl.xiliculture.sdk.activity.BasePermissionActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.PackageUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 支付方式选择
 * */

public class PaymentModeActivity extends BasePermissionActivity {

    /**
     * Order number, user code and amount come from the intent; if an extra is missing, its default
     * is what gets displayed and sent.
     */
    private String orderNo;
    /**
     * Only "ensure_order_start_payment_mode_type" makes the back dialog's exit open MainActivity;
     * any other value, or null, just finishes.
     */
    private String startType;
    private int userCode;
    private double paymentMoney = 0.00;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    /**
     * Bound to the main looper so the toasts, dialogs and activity launch triggered by the Alipay
     * result run on the UI thread. Message what 1 carries the Map returned by payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // Wraps the raw result map so resultStatus can be compared against the known
                // status strings.
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = result.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    goToPaymentSuccess();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "6001"：支付取消; "8000"：支付结果确认中
                    if (TextUtils.equals(resultInfo, "6001")){
                        showCancelDialog();
                    } else if (TextUtils.equals(resultInfo, "8000")){
                        String text = "支付结果确认中";
                        Toast.makeText(PaymentModeActivity.this, text, Toast.LENGTH_SHORT).show();
                    } else {
                        String text = "支付失败";
                        Toast.makeText(PaymentModeActivity.this, text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WeChat Pay results come back through this path. A missing code reads as -10, which is
        // neither ERR_OK (0) nor ERR_USER_CANCEL (-2), so it shows the failure toast.
        if (intent.getExtras() != null){
            int errCode = intent.getExtras().getInt("weixin_response_error_code", -10);
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                showCancelDialog();
            } else if (errCode == BaseResp.ErrCode.ERR_OK){
                Toast.makeText(PaymentModeActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                goToPaymentSuccess();
            } else {
                Toast.makeText(PaymentModeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mode_layout);
        TitleBarLayout.setTitleText(R.string.text_select_payment_type);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setBackImgVisibility(true);
        // Routes the title-bar back arrow through onBackPressed so it gets the same unpaid-order
        // confirmation.
        TitleBarLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent()!= null && getIntent().getExtras()!= null){
            Bundle bundle = getIntent().getExtras();
            paymentMoney = bundle.getDouble("payment_money", 0.00);
            userCode = bundle.getInt("user_code");
            orderNo = bundle.getString("order_no");
            startType = bundle.getString("start_payment_mode_type", null);
        }
        TextView payableMoneyText = findViewById(R.id.payable_money_text);
        // The amount is formatted by FormatUtils.formatAmount and prefixed with the yuan sign; it
        // falls back to 0.00 when the extra is absent.
        payableMoneyText.setText("￥"+ FormatUtils.formatAmount(paymentMoney));


        final RelativeLayout alipayLayout = findViewById(R.id.alipay_mode_layout);
        final RelativeLayout weChatLayout = findViewById(R.id.we_chat_mode_layout);
        // Alipay is preselected, and the two layouts behave as a radio pair. Tapping the
        // unselected one selects it and clears the other; tapping the selected one changes
        // nothing.
        alipayLayout.setSelected(true);
        weChatLayout.setSelected(false);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!alipayLayout.isSelected()) {
                    alipayLayout.setSelected(true);
                    weChatLayout.setSelected(false);
                }
            }
        });

        weChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!weChatLayout.isSelected()) {
                    alipayLayout.setSelected(false);
                    weChatLayout.setSelected(true);
                }
            }
        });

        //立即支付
        TextView nowPayButton = findViewById(R.id.now_pay_button);
        nowPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                if (alipayLayout.isSelected() || weChatLayout.isSelected()){
                    if (alipayLayout.isSelected()){
                        requestAlipayPay(paymentMoney, userCode, orderNo);
                    } else if (weChatLayout.isSelected()){
                        // Before requesting WeChat parameters, checks that the WeChat package
                        // "com.tencent.mm" is installed; if not, shows a toast and sends nothing.
                        if (PackageUtils.isAppInstalled(PaymentModeActivity.this, "com.tencent.mm")){
                            requestWeiXinPay(paymentMoney, userCode, orderNo);
                        } else {
                            Toast.makeText(PaymentModeActivity.this, "您可能未安装微信," +
                                    "请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(PaymentModeActivity.this, R.string.text_no_select_pay_mode,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //向服务器请求微信支付信息
    private void requestWeiXinPay(double payAmount, int userCode, String orderSn){
        // Same single-flight guard as the Alipay request; no loading dialog is shown here.
        if (!requestFinished){
            return;
        } else {
            requestFinished = false;
        }
        ApiRequests.requestWeixinPayment(payAmount, userCode, orderSn, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                WeiXinResponse weiXinResponse = (WeiXinResponse) response.body();
                if (weiXinResponse != null){
                    // Only code 200 launches WeChat; other codes toast the server's msg.
                    if (weiXinResponse.code == 200){
                        WeiXinData weiXinData = weiXinResponse.data;
                        //启动微信
                        startWeiXinPay(weiXinData);
                    } else {
                        Toast.makeText(PaymentModeActivity.this, weiXinResponse.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PaymentModeActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug("PaymentModeActivity", "返回信息"+response.toString());
                }
                // Reset once the server replies, before WeChat reports any result, so another tap
                // can request new parameters.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(PaymentModeActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("PaymentModeActivity", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    //===> 唤起微信支付
    private void startWeiXinPay(final WeiXinData payData){
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, null);
        //将应用的appId注册到微信
        wxApi.registerApp(payData.appid);

        // Fills PayReq from the server reply; packageValue is the fixed "Sign=WXPay" string the
        // WeChat SDK expects for app payments. wxApi must be registered with the same appid before
        // sendReq. The outcome comes back later through onNewIntent.
        Runnable payRun = new Runnable() {

            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = payData.appid;
                request.partnerId = payData.partnerid;
                request.prepayId = payData.prepayid;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = payData.noncestr;
                request.timeStamp = payData.timestamp;
                request.sign = payData.sign;
                wxApi.sendReq(request);
            }
        };
        // 在子线程中发起支付请求
        Thread payThread = new Thread(payRun);
        payThread.start();
    }

    //向服务器请求支付宝支付信息
    private void requestAlipayPay(double payAmount, int userCode, String orderSn){
        // Blocks a second Alipay request while the first is pending; both callbacks release it.
        if (!requestFinished){
            return;
        } else {
            requestFinished = false;
        }
        ApiRequests.requestAlipayPayment(payAmount, userCode, orderSn, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                AlipayResponse alipayResponse = (AlipayResponse) response.body();
                if (alipayResponse != null){
                    if (alipayResponse.code == 200){
                        // orderStr is the signed order string from the server and is passed to
                        // payV2 unchanged.
                        String orderInfo = alipayResponse.orderStr;

                        //启动支付宝:info是从服务器获取的
                        startAlipay(orderInfo);
                    } else {
                        Toast.makeText(PaymentModeActivity.this, alipayResponse.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PaymentModeActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug("PaymentModeActivity", "返回信息"+response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(PaymentModeActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("PaymentModeActivity", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    //===> 唤起支付宝支付
    private void startAlipay(final String orderInfo){
        // An empty order string returns without starting Alipay; requestFinished has already been
        // reset by the caller's callback.
        if (orderInfo.isEmpty()){
            return;
        }
        Runnable payRun = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes in Alipay, which is why it runs on a
                // separate thread. Its true argument asks the SDK to show its loading UI. The
                // result map is posted with what 1 for resultHandler.
                PayTask alipay = new PayTask(PaymentModeActivity.this);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付请求
        Thread payThread = new Thread(payRun);
        payThread.start();
    }

    //====> 支付成功
    private void goToPaymentSuccess(){
        // Shared by the Alipay 9000 status and the WeChat ERR_OK code; it forwards the amount and
        // order number to the success page.
        Bundle data = new Bundle();
        data.putDouble("payment_money", paymentMoney);
        data.putString("order_no", orderNo);
        launchActivity(data, PaymentSuccessActivity.class);
    }

    private void showCancelDialog(){
        // Both buttons do nothing, so after a cancellation the user stays on this page and can pay
        // again.
        DialogUtils.showSingleButtonDialog(this, "支付取消", "确定", new ClickListener() {
            @Override
            public void onCancelClick(View v) {

            }

            @Override
            public void onConfirmClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // In this dialog "退出" maps to the cancel callback and "继续支付" to the confirm callback.
        // super.onBackPressed is never called, so back alone never closes the page.
        ClickListener listener = new ClickListener() {
            @Override
            public void onCancelClick(View v) {
                // When reached from EnsureOrderActivity, exit opens MainActivity on fragment index
                // 0; otherwise it just finishes.
                if (startType != null && startType.equals("ensure_order_start_payment_mode_type")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("current_fragment_index", 0);
                    startActivityByName(bundle, "com.yl.xiliculture.activity.MainActivity");
                } else {
                    finish();
                }
            }

            @Override
            public void onConfirmClick(View v) {
                // Choosing to continue closes the dialog and leaves the user on the payment page.
                DialogUtils.dismissDialog();
            }
        };
        String message = "礼品订单还未支付，确定退出吗?";
        DialogUtils.showConfirmDialog(this, "提示", message, "退出", "继续支付", listener);
    }
}
