/*
 * Receives the WeChat SDK's result after a payment. onCreate hands the launching intent to the
 * SDK, which calls back onResp. For a payment response, the error code is forwarded to the
 * payment-mode screen and this activity finishes. Pressing back forwards the last stored code
 * instead.
 */
package com.prineza.xili.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yl.xiliculture.sdk.activity.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Last payment error code; it stays -1 until a payment response arrives, so pressing back
     * before any result forwards -1.
     */
    private int errorCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    //微信支付成功后，开发者可通过Callback回调处理页面跳转到自己页面
    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 is handled; any other response type is ignored and leaves this activity
        // open.
        if (baseResp.getType() == 5) {//5：微信支付的回调
            errorCode = baseResp.errCode;
            returnToPayment(errorCode);
        }
    }

    /**
     * Passes the code under "weixin_response_error_code" and then finishes, so this activity does
     * not stay on the back stack.
     */
    private void returnToPayment(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("weixin_response_error_code", errorCode);
        startActivityByName(bundle, "com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity");
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToPayment(errorCode);
    }
}
