/*
 * Shows the user's saved addresses in a pull-to-refresh list, keyed by a user code read from the
 * "userInfo" preferences in onCreate. onStart reloads the list each time the activity becomes
 * visible, so returning from NewAddressActivity shows fresh data. Server records are converted to
 * AddressBean objects and swapped into the addresses list, which the adapter also holds. A
 * pull-to-refresh waits one second through the handler before reloading, and it is only possible
 * while the list is scrolled to its top.
 */
package com.yl.xiliculture.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.address.AddressAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.ManageAddressModel.AddressData;
import com.yl.xiliculture.net.model.ManageAddressModel.GetAddressListResponse;
import com.yl.xiliculture.sdk.AddressBean;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Display a list of address to users.
 * Loads the addresses from the server for the user code read from shared preference (MUST obtain user code first).
 * Launch NewAddressActivity to edit address or add new.
 */
public class AddressManagementActivity extends BaseActivity {

    private SwipeRefreshLayout      refreshLayout;

    private AddressAdapter          addressAdapter;

    /**
     * The adapter holds this same list instance, so loadAddresses changes it in place with clear
     * and addAll rather than assigning a new list.
     */
    private List<AddressBean>       addresses = new ArrayList<>();

    /**
     * Holds -1 when the preferences have no "yluseBm" entry, and that value is still sent to the
     * server.
     */
    private int                     userCode;

    private boolean                 selectMode = false;     // if select mode, click an item will close this activity and
    // return the address to previous activity.

    private Handler                 handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setTitleText(R.string.text_address_management);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Defaults to false when the extra is missing; onItemClick then does nothing.
            selectMode = bundle.getBoolean("start_address_manage_type", false);
        }
        refreshLayout = findViewById(R.id.address_management_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(
                R.color.color_red,
                R.color.color_orange,
                R.color.color_yellow,
                R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("AddressManagementActivity", "onRefresh");
                // The swipe spinner keeps turning during this one-second delay, until
                // refreshRunnable switches it off.
                handler.postDelayed(refreshRunnable, 1000);
            }
        });
        Button newAddressButton = findViewById(R.id.add_new_address_button);
        newAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows too soon after the last one, so a double tap opens only
                // one NewAddressActivity.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Only a title is passed here, with no edit_address_bean, unlike the edit path
                // below.
                bundle.putString("edit_address_title", getString(R.string.text_add_address_title));
                launchActivity(bundle, NewAddressActivity.class);
            }
        });
        // Must run before the first loadAddresses call; onCreate always precedes onStart, so
        // userCode is set by then.
        loadUserCode();
        addressAdapter = new AddressAdapter(AddressManagementActivity.this, addresses);
        RecyclerView addressManagementRecycler = findViewById(R.id.address_management_recycler_view);
        addressManagementRecycler.setLayoutManager(new LinearLayoutManager(this));
        addressManagementRecycler.setAdapter(addressAdapter);
        addressManagementRecycler.setHasFixedSize(true);
        addressManagementRecycler.setNestedScrollingEnabled(false);
        addressAdapter.setOnItemClickListener(new AddressAdapter.AddressClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The adapter position indexes addresses directly, so the adapter must show the
                // list in its own order.
                AddressBean addressBean = addresses.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("edit_address_title", getString(R.string.text_edit_address));
                bundle.putSerializable("edit_address_bean", addressBean);
                launchActivity(bundle, NewAddressActivity.class);
            }

            @Override
            public void onItemClick(View view, int position) {
                if (selectMode) {
                    Bundle bundle = new Bundle();
                    // The bean goes inside a Bundle that is stored as an extra under the same key,
                    // so the caller needs getBundleExtra and then getSerializable to read it.
                    bundle.putSerializable("edit_address_bean", addresses.get(position));
                    Intent intent = new Intent();
                    intent.putExtra("edit_address_bean", bundle);
                    AddressManagementActivity.this.setResult(Activity.RESULT_OK, intent);
                    AddressManagementActivity.this.finish();
                }
            }
        });
        addressManagementRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no rows, refresh stays enabled, so an empty list can still be pulled down
                // to reload.
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    // Refresh is allowed only when the first visible row's top is at or below the
                    // list's top edge. After scrolling 20 px that top is -20, so refresh is off
                    // and a downward swipe scrolls the list instead.
                    refreshLayout.setEnabled(recyclerView.getChildAt(0).getTop() >= 0);
                }
            }
        });
    }

    /**
     * Run by the handler after the swipe delay; it checks the network first so an offline refresh
     * shows a toast instead of starting a request.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.isNetworkConnected(AddressManagementActivity.this)) {
                loadAddresses(userCode);
            } else {
                Toast.makeText(AddressManagementActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            // This runs right after the request is started, not when it ends, so the swipe spinner
            // stops while the loading dialog takes over.
            refreshLayout.setRefreshing(false);
        }
    };

    private void loadUserCode() {
        SharedPreferences pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userCode = pref.getInt("yluseBm", -1);
        LogUtils.debug("AddressManagementActivity", "用户编码:" + userCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first display and again on each return from NewAddressActivity, so new or
        // edited addresses appear without a manual refresh.
        loadAddresses(userCode);
    }

    private void loadAddresses(int userCode) {
        // Cleared before the request and set back to true at the end of both callbacks, whichever
        // way the response goes.
        requestFinished = false;
        // Both callbacks dismiss this dialog, so it cannot stay on screen after a success, a
        // server error or a network failure.
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestAddressList(userCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("AddressManagementActivity", "返回信息" + response.code());
                GetAddressListResponse getAddressListResponse = (GetAddressListResponse) response.body();
                if (getAddressListResponse != null) {
                    // Only code 200 counts as success; any other code shows the server's msg text
                    // and leaves the list unchanged.
                    if (getAddressListResponse.code == 200) {
                        List<AddressData> addressData = getAddressListResponse.data;
                        List<AddressBean> addressBeans = new ArrayList<>();
                        // A null data field shows a toast and keeps the old entries, while an
                        // empty but non-null list clears the screen with no message.
                        if (addressData != null) {
                            for (AddressData data : addressData) {
                                // The constructor takes the fields in this order: address code,
                                // region code, recipient, phone, region name, detailed address,
                                // then sort number.
                                AddressBean addressBean = new AddressBean(data.xldzBm, data.xlqxedBm,
                                        data.xlshPer, data.xlshTel, data.xlqxMc, data.xltxedDz, data.xlpxhXh);
                                addressBeans.add(addressBean);
                            }
                            // The full new list is built before the old entries are cleared, so a
                            // conversion error cannot leave the list half replaced.
                            addresses.clear();
                            addresses.addAll(addressBeans);
                            addressAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(AddressManagementActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddressManagementActivity.this, getAddressListResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body, such as from a non-2xx status, gets its own message, and the
                    // raw response is logged for debugging.
                    Toast.makeText(AddressManagementActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("AddressManagementActivity", "返回信息" + response.toString());
                }
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // Covers transport errors such as a timeout or no connection; the list keeps
                // whatever it showed before.
                Toast.makeText(AddressManagementActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("AddressManagementActivity", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
}
