/*
 * Shows the goods handed over from the cart, lets the user pick a shipping address, and submits
 * the order. Once the order is created it opens PaymentModeActivity with the order number, total
 * and user code. onCreate reads the intent extras and wires the address and submit clicks. It then
 * builds the list, loads the user code, and asks the server for the default address, in that
 * order. selectedAddress is filled either by that default-address reply or by the
 * address-management result, and the submit button reads it. The inherited requestFinished flag
 * stops a second request from starting while one is still pending.
 */
package com.yl.xiliculture.shoppingcart.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderData;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.AddressData;
import com.yl.xiliculture.net.model.ManageAddressModel.QueryDefaultAddressResponse;
import com.yl.xiliculture.sdk.AddressBean;
import com.yl.xiliculture.sdk.activity.BasePermissionActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.ClearEditText;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.shoppingcart.confirm.ConfirmOrderAdapter;
import com.yl.xiliculture.shoppingcart.cart.CartGoods;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认礼品订单(提交订单)
 * */
public class EnsureOrderActivity extends BasePermissionActivity {

    /**
     * Address panel views; showAddress fills the three text views and swaps the filled panel for
     * the "select address" prompt.
     */
    private TextView addressNameText;
    private TextView addressPhoneText;
    private TextView addressDetailText;
    private TextView selectAddressText;
    private LinearLayout selectAddressLayout;
    private ConfirmOrderAdapter adapter;
    /**
     * Replaced in onCreate by the list from the intent extras; initRecyclerView hands this same
     * reference to the adapter.
     */
    private List<CartGoods> orderItems = new ArrayList<>();
    /**
     * Stays null until the default-address query succeeds or an address comes back from
     * AddressManagementActivity; submit checks it to choose between sending the order and
     * prompting for an address.
     */
    private AddressBean selectedAddress;
    private String orderNo;
    /**
     * Read from SharedPreferences by loadUserCode and passed to both the default-address and
     * add-order requests.
     */
    private int userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_order_layout);
        TitleBarLayout.setTitleText(R.string.text_ensure_order);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setBackImgVisibility(true);
        // Totals are computed by the caller and shown verbatim; they stay null when the intent has
        // no extras.
        String balanceTotalMoney = null;
        String balanceTotalNumber = null;
        if (getIntent()!= null && getIntent().getExtras()!= null){
            Bundle bundle = getIntent().getExtras();
            orderItems = (List<CartGoods>) bundle.getSerializable("balance_ensure_order_list");
            balanceTotalMoney = bundle.getString("balance_total_money", null);
            balanceTotalNumber = bundle.getString("balance_total_number", null);
        }
        ClearEditText leaveMsgEdit = findViewById(R.id.ensure_order_leave_message_edit);
        LogUtils.debug("EnsureOrderActivity", "数组长度"+orderItems.size());

        TextView totalNumberText = findViewById(R.id.ensure_order_goods_total_number);
        TextView totalMoneyText = findViewById(R.id.ensure_order_goods_total_money);
        totalNumberText.setText(balanceTotalNumber);
        totalMoneyText.setText(balanceTotalMoney);

        LinearLayout addressLayout = findViewById(R.id.ensure_order_address_layout);
        // Tapping the address area opens AddressManagementActivity by class name with request code
        // 1; onActivityResult picks up the chosen address.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows the previous one too quickly, so the picker is not
                // opened twice.
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("start_address_manage_type", true);
                startActivityByNameForResult(bundle, "com.yl.xiliculture.mine.activity.AddressManagementActivity", 1);
            }
        });

        selectAddressText = findViewById(R.id.ensure_select_address_text);
        selectAddressLayout = findViewById(R.id.ensure_select_address_layout);
        // Starts with the prompt visible and the address panel hidden; only showAddress reverses
        // this.
        selectAddressLayout.setVisibility(View.GONE);
        selectAddressText.setVisibility(View.VISIBLE);
        addressNameText = findViewById(R.id.ensure_order_name_address);
        addressPhoneText = findViewById(R.id.ensure_order_phone_address);
        addressDetailText = findViewById(R.id.ensure_order_address);

        Button button = findViewById(R.id.submit_order_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                // Joins the cart ids with commas. For example, carts 4, 5 and 6 build "4,5,6,",
                // and the substring drops the final character to give "4,5,6".
                StringBuilder ids = new StringBuilder();
                for (CartGoods goodsItem : orderItems) {
                    ids.append(goodsItem.getCartId()).append(",");
                } //4,5,6,7,8,
                String goodsIds = ids.substring(0, ids.length()-1); //去除末尾的逗号
                String leaveMessage = leaveMsgEdit.getText().toString();

                // Submits only when an address is known; otherwise asks the user to add one.
                if (selectedAddress != null){
                    submitOrder(userCode, goodsIds, leaveMessage, selectedAddress.getRegionCode(),
                            selectedAddress.getDetailAddress(), selectedAddress.getRecipientName(),
                            selectedAddress.getRecipientPhone());
                } else {
                    // "取消" finishes this screen. "去添加" opens the same address picker with request
                    // code 1, so the result lands in onActivityResult as before.
                    DialogUtils.showConfirmDialog(EnsureOrderActivity.this, "提示", "您还没添加收货地址",
                            "取消", "去添加", new ClickListener() {
                                @Override
                                public void onCancelClick(View v) {
                                    finish();
                                }
                                @Override
                                public void onConfirmClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("start_address_manage_type", true);
                                    startActivityByNameForResult(bundle, "com.yl.xiliculture.mine.activity.AddressManagementActivity", 1);
                                }
                            });
                }
            }
        });

        // initRecyclerView must run before the default-address reply arrives, because that
        // callback calls adapter.notifyDataSetChanged. loadUserCode must run before
        // queryDefaultAddress, because it sets the userCode field that is passed in.
        initRecyclerView();
        loadUserCode();
        queryDefaultAddress(userCode);
    }

    //提交订单
    private void submitOrder(final int userCode, String ids, String msg, String receiverAddress,
                             String addressDetail, String receiverName, String receiverMobile){
        // Single-flight guard: while a request is pending, the tap returns without sending. Both
        // callbacks set the flag back to true.
        if (!requestFinished){
            return;
        } else {
            requestFinished = false;
        }
        // The loading dialog is dismissed in both the response and the failure callback.
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_order_on_create));
        ApiRequests.requestAddOrder(userCode, ids, msg, receiverAddress, addressDetail,
                receiverName, receiverMobile, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("EnsureOrderActivity", "返回信息"+response.code());
                // A null body, which Retrofit returns for non-2xx replies, gets the "server
                // returned null" toast. A body whose code is not 200 shows the server's msg.
                AddOrderResponse addOrderResponse = (AddOrderResponse) response.body();
                if (addOrderResponse != null){
                    if (addOrderResponse.code == 200){
                        AddOrderData addOrderData = addOrderResponse.data;
                        LogUtils.debug("EnsureOrderActivity", "应付金额"+ addOrderData);
                        if (addOrderData  != null){
                            // On success, the order number and the payable total
                            // addOrderData.heji.zje go to PaymentModeActivity. The start type
                            // "ensure_order_start_payment_mode_type" tells its back dialog to
                            // return to MainActivity instead of just finishing.
                            orderNo = addOrderData.xlddBm;
                            Bundle data = new Bundle();
                            data.putDouble("payment_money", addOrderData.heji.zje);
                            data.putInt("user_code", userCode);
                            data.putString("order_no", orderNo);
                            data.putString("start_payment_mode_type", "ensure_order_start_payment_mode_type");
                            launchActivity(data, PaymentModeActivity.class);
                            LogUtils.debug("EnsureOrderActivity", "应付金额"+ addOrderData.heji.zje);
                        }
                    } else {
                        Toast.makeText(EnsureOrderActivity.this, addOrderResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EnsureOrderActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug("EnsureOrderActivity", "返回信息"+response.toString());
                }
                // Reached on every response path, so the dialog closes and submit becomes possible
                // again even when no order was created.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(EnsureOrderActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("EnsureOrderActivity", t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    //使用自定义的RecycleView的适配器
    private void initRecyclerView(){
        // The adapter shares orderItems, so notifyDataSetChanged redraws whatever that list holds.
        adapter = new ConfirmOrderAdapter(EnsureOrderActivity.this, orderItems);
        RecyclerView confirmOrderView = findViewById(R.id.ensure_order_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EnsureOrderActivity.this);
        confirmOrderView.setLayoutManager(layoutManager);
        confirmOrderView.setAdapter(adapter);
        //如果可以确定每个item的高度是固定的，设置这个选项可以提高性能.
        confirmOrderView.setHasFixedSize(true);
        confirmOrderView.setNestedScrollingEnabled(false);
    }

    private void loadUserCode(){
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Yields -1 when no "yluseBm" entry was saved; that value is then sent to the server
        // unchanged.
        userCode = sharedPreferences.getInt("yluseBm", -1);
        LogUtils.debug("EnsureOrderActivity", "用户编码:"+userCode);
    }

    //查询默认收货地址===>向后台请求数据
    private void queryDefaultAddress(int userCode){
        // Sets the flag without checking it, so a submit tap during this query is dropped until
        // the callback resets it.
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, "");
        ApiRequests.requestDefaultAddress(userCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                QueryDefaultAddressResponse defaultResponse = (QueryDefaultAddressResponse) response.body();
                if (defaultResponse != null) {
                    LogUtils.debug("EnsureOrderActivity", "返回信息"+defaultResponse.code);
                    if (defaultResponse.code == 200) {
                        AddressData addressData = defaultResponse.data;
                        // Copies the reply's address fields into an AddressBean in constructor
                        // order. This happens only for code 200; any other code leaves
                        // selectedAddress null and the prompt showing.
                        selectedAddress = new AddressBean(addressData.xldzBm, addressData.xlqxedBm, addressData.xlshPer,
                                addressData.xlshTel, addressData.xlqxMc, addressData.xltxedDz, addressData.xlpxhXh);
                        showAddress(selectedAddress);
                    }
                } else {
                    Toast.makeText(EnsureOrderActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug("EnsureOrderActivity", "返回信息"+response.toString());
                }
                // Runs for every non-failure reply, whether or not an address was found.
                adapter.notifyDataSetChanged();
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(EnsureOrderActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("EnsureOrderActivity", t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both launches of the address picker. Only RESULT_OK replaces
        // the address; the bean arrives inside a bundle extra and under a key that are both named
        // "edit_address_bean".
        if (requestCode == 1){
            if (resultCode == RESULT_OK){
                Bundle bundle = data.getBundleExtra("edit_address_bean");
                selectedAddress = (AddressBean) bundle.getSerializable("edit_address_bean");
                showAddress(selectedAddress);
            }
        }
    }

    /**
     * A null bean is ignored. Otherwise it shows name, phone, then area and detail separated by
     * two spaces, and swaps the prompt for the filled panel.
     */
    private void showAddress(AddressBean addressBean) {
        if (addressBean != null) {
            addressNameText.setText(addressBean.getRecipientName());
            addressPhoneText.setText(addressBean.getRecipientPhone());
            addressDetailText.setText(addressBean.getArea() + "  " + addressBean.getDetailAddress());
            selectAddressLayout.setVisibility(View.VISIBLE);
            selectAddressText.setVisibility(View.GONE);
        }
    }
}
