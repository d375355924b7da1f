/*
 * Confirms a completed payment by showing the amount, then offers to open the order detail or to
 * return to MainActivity on fragment index 3. The amount and order number come from the extras set
 * by PaymentModeActivity.goToPaymentSuccess. The back arrow, the back key and the "back to
 * shopping" text all lead to backToMain.
 */
package com.yl.xiliculture.shoppingcart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.utils.ClickUtils;

/**
 * 支付成功
 * */
public class PaymentSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success_layout);
        TitleBarLayout.setTitleText(R.string.text_payment_success);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setBackImgVisibility(true);
        // The title-bar arrow goes to MainActivity instead of only closing this page.
        TitleBarLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
        TextView payMoneyText = findViewById(R.id.payment_total_money_text);
        double paymentMoney = 0.00;
        String orderNo = null;
        if (getIntent()!= null && getIntent().getExtras()!= null){
            Bundle bundle = getIntent().getExtras();
            paymentMoney = bundle.getDouble("payment_money", 0.00);
            orderNo = bundle.getString("order_no", null);
        }
        // A zero amount, which is also the default when the extra is missing, leaves the layout's
        // own text. Otherwise the unit string is followed by the raw double, so 12.5 shows as the
        // unit followed by "12.5".
        if (paymentMoney != 0.00){
            payMoneyText.setText(getResources().getString(R.string.text_money_unit)+ paymentMoney);
        }

        // Effectively final copy so the click listener can capture the order number, which may be
        // null.
        final String finalOrderNo = orderNo;
        TextView checkOrderText = findViewById(R.id.check_order_text);
        checkOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("order_no", finalOrderNo);
                // OrderDetailActivity receives the order number along with the fixed start type
                // and order status values.
                bundle.putString("start_order_detail_type", "payment_mode_start_order_detail_type");
                bundle.putString("order_status_type", "1");
                startActivityByName(bundle, "com.yl.xiliculture.mine.activity.OrderDetailActivity");
            }
        });

        TextView shopText = findViewById(R.id.back_shopping_cart_text);
        shopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                backToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this page first; backToMain then opens MainActivity
        // on top.
        super.onBackPressed();
        backToMain();
    }

    //返回商城
    private void backToMain(){
        Bundle bundle = new Bundle();
        // Index 3 here, whereas PaymentModeActivity's exit uses 0, so the two paths land on
        // different MainActivity fragments.
        bundle.putInt("current_fragment_index", 3);
        startActivityByName(bundle, "com.yl.xiliculture.activity.MainActivity");
    }
}
