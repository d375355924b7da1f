/*
 * Shows one order's details and lets the user act on it. onCreate reads the order number, status
 * and launch type from the intent extras and the user code from SharedPreferences. It draws the
 * status-dependent progress row and buttons with updateStatus, then calls loadOrderDetail, which
 * fills the address, times, amounts and goods list and re-runs updateStatus if the server's status
 * differs. The buttons either call updateOrderStatus (confirm receipt, quit, delete), which
 * finishes the screen on success, or open the payment, logistics, comment, refund and goods
 * screens. Both requests share the requestFinished flag, so only one is in flight at a time.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderGoodsAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.GetOrderDetailModel.GetOrderDetailResponse;
import com.yl.xiliculture.net.model.GetOrderDetailModel.OrderDetailGoods;
import com.yl.xiliculture.net.model.GetOrderDetailModel.OrderDetailMsg;
import com.yl.xiliculture.net.model.GetOrderDetailModel.OrderDetailTotal;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uses the inherited requestFinished flag together with the inherited launch helpers and the
 * network check.
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Set by loadUserCode from the "userInfo" preference "yluseBm", or -1 when nothing is stored.
     * It is passed to every request and to every screen launched from here.
     */
    private int userCode;
    /**
     * Comes from the "order_no" extra and stays null when the intent has no extras.
     */
    private String orderNo;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter is given this same list object, so loadOrderDetail refills it in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderChildItemBean> childItems = new ArrayList<>();
    private OrderGoodsAdapter adapter;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView totalText;
    private TextView fareText;
    private TextView waitPaymentText;
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView sentTimeText;
    private TextView receiveTimeText;
    private LinearLayout sentTimeLayout;
    private LinearLayout receiveTimeLayout;
    private TextView paymentTimeText;
    private LinearLayout paymentTimeLayout;
    /**
     * The refund button gets its listener once, in onCreate; updateStatus only switches its
     * visibility and leaves it showing for statuses "1", "3" and "5".
     */
    private TextView rightButtonText;

    /**
     * Starts as the "order_status_type" extra and is overwritten by the server's xldtZt whenever
     * the two differ. loadOrderDetail uses it to choose which time rows to show.
     */
    private String orderStatus;
    /**
     * Null until the first successful load; the refund, comment and view-comment screens receive
     * it as Gson JSON, and Gson writes a null reference as "null".
     */
    private OrderItemBean orderBean;
    /**
     * Holds the amount due (yfje) from the last successful load and stays 0.0 before that. It is
     * handed to the payment screen.
     */
    private double paymentMoney; //待付款金额

    private ProgressBar progressBar;
    /**
     * The four step markers of the progress row. initViews rebuilds both arrays, and updateStatus
     * marks the steps reached by index 0 to 3.
     */
    private ImageView[] giftImages;
    private TextView[] statusTexts;

    /**
     * Built when the activity object is created, so it posts to the main thread, where the
     * runnable can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Run on pull-to-refresh: it reloads when the network is connected and shows a toast
     * otherwise.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.isNetworkConnected(OrderDetailActivity.this)) {
                loadOrderDetail(userCode, orderNo);
            } else {
                Toast.makeText(OrderDetailActivity.this,
                        R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }

            // Runs right after the asynchronous load has only been started, so the swipe spinner
            // stops at once; the loading dialog from loadOrderDetail covers the wait. If a request
            // is already pending, loadOrderDetail returns without doing anything and the spinner
            // still stops.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail_layout);
        TitleBarLayout.setTitleText(R.string.text_order_detail);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);

        refreshLayout = findViewById(R.id.order_detail_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(
                R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("OrderDetailActivity", "onRefresh");
                // A zero delay runs the reload on the next pass of the main loop, outside the
                // refresh listener callback.
                handler.postDelayed(refreshRunnable, 0);
            }
        });

        // Each extra defaults to null, so a plain launch gives a null order number, status and
        // type.
        String type = null;
        Intent intent = getIntent();
        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            orderNo = bundle.getString("order_no", null);
            orderStatus = bundle.getString("order_status_type", null);
            type = bundle.getString("start_order_detail_type", null);
        }

        // The anonymous listener below can only capture a final local, hence this copy of type.
        final String fType = type;
        TitleBarLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the payment mode screen, back starts MainActivity by class name
                // instead of finishing; any other launch simply finishes.
                if (fType != null && fType.equals("payment_mode_start_order_detail_type")) { //从支付方式界面启动时返回主界面
                    Intent intent = new Intent();
                    intent.setClassName(OrderDetailActivity.this, "com.yl.xiliculture.activity.MainActivity");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        // initViews must run before updateStatus, which indexes giftImages and statusTexts.
        // initRecyclerView creates the adapter that loadOrderDetail notifies.
        initViews();
        initRecyclerView();
        nameText = findViewById(R.id.order_detail_name_text);
        phoneText = findViewById(R.id.order_detail_phone_text);
        addressText = findViewById(R.id.order_detail_address_text);
        totalText = findViewById(R.id.order_detail_total_text);
        fareText = findViewById(R.id.order_detail_fare_text);
        waitPaymentText = findViewById(R.id.order_detail_wait_payment_text);
        orderNoText = findViewById(R.id.order_no_text);
        createTimeText = findViewById(R.id.create_order_time_text);
        sentTimeText = findViewById(R.id.sent_order_time_text);
        receiveTimeText = findViewById(R.id.receive_order_time_text);
        sentTimeLayout = findViewById(R.id.sent_order_time_layout);
        receiveTimeLayout = findViewById(R.id.receive_order_time_layout);
        paymentTimeText = findViewById(R.id.payment_order_time_text);
        paymentTimeLayout = findViewById(R.id.payment_order_time_layout);
        rightButtonText = findViewById(R.id.order_detail_button_right0_text);

        // The first render uses the status from the intent; a null status returns early and leaves
        // the layout as inflated until the server answers.
        updateStatus(orderStatus);

        // Sends the user code and the JSON of orderBean under "drawback_order" to the refund
        // screen.
        rightButtonText.setOnClickListener(new View.OnClickListener() { //申请退款
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                String json = new Gson().toJson(orderBean);
                bundle.putString("drawback_order", json);

                launchActivity(bundle, ApplyDrawbackActivity.class);
            }
        });

        // Must come before the load so the request carries the stored user code rather than the
        // default 0.
        loadUserCode();
        loadOrderDetail(userCode, orderNo);
    }

    /**
     * Maps a status code to the title, progress markers, bottom buttons and their listeners: "0"
     * awaiting payment, "1" awaiting shipment, "2" shipped, "3" completed, "5" commented, "4"
     * closed; any other code falls to default. setOnClickListener keeps one listener per view, so
     * each call replaces the handlers set by the previous status.
     */
    private void updateStatus(String status) {
        TextView statusText = findViewById(R.id.order_status_text);
        TextView leftText = findViewById(R.id.order_detail_button_left_text);
        TextView middleText = findViewById(R.id.order_detail_button_middle_text);
        TextView rightText = findViewById(R.id.order_detail_button_right_text);
        LinearLayout bottomLayout =
                findViewById(R.id.order_detail_bottom_layout);
        LinearLayout progressLayout = findViewById(R.id.progress_layout);
        TextView orderQuitedText = findViewById(R.id.order_quited_text);

        // Returns before initViews, so a null status resets nothing.
        if (status == null) {
            return;
        }

        // A refresh may bring another status: progress icons, step marks and buttons start again as laid out.
        initViews();
        leftText.setVisibility(View.VISIBLE);
        middleText.setVisibility(View.VISIBLE);
        rightButtonText.setVisibility(View.VISIBLE);

        // A closed order hides the whole progress row and shows the closed notice; every other
        // code restores the row.
        if (status.equals("4")) { //交易关闭
            progressLayout.setVisibility(View.GONE);
            orderQuitedText.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            orderQuitedText.setVisibility(View.GONE);
        }

        switch (status) {
            // Middle button asks to quit the order (status "4") and right button opens payment;
            // the first marker is set and the bar shows 25.
            case "0": //等待买家付款
                bottomLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.text_wait_buyer_payment);
                leftText.setVisibility(View.GONE);
                rightButtonText.setVisibility(View.GONE);
                middleText.setText(R.string.text_quit_order);
                rightText.setText(R.string.text_ensure_payment);

                giftImages[0].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);

                //退出订单
                middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        showConfirmDialog("4");
                    }
                });

                //确认付款
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        //启动确认付款界面
                        Bundle bundle = new Bundle();
                        bundle.putDouble("payment_money", paymentMoney);
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        startActivityByName(bundle,
                                "com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity");
                    }
                });

                // The bar advances 25 per stage: 25 awaiting payment, 50 awaiting shipment, 75
                // shipped, 100 completed or commented.
                progressBar.setProgress(25);

                break;
            // Nothing can be done while waiting for shipment, so the bottom bar is hidden and no
            // listeners are bound.
            case "1": //等待卖家发货
                statusText.setText(R.string.text_wait_seller_delivery);
                bottomLayout.setVisibility(View.GONE);

                giftImages[1].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);
                statusTexts[1].setSelected(true);

                progressBar.setProgress(50);

                break;
            // Middle button opens logistics and right button confirms receipt by sending status
            // "3".
            case "2": //卖家已发货
                statusText.setText(R.string.text_wait_seller_delivered);
                bottomLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                rightButtonText.setVisibility(View.GONE);
                middleText.setText(R.string.text_check_logistics);
                rightText.setText(R.string.text_ensure_take_delivery);

                //查看物流
                middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        launchActivity(bundle, LogisticDetailActivity.class);
                    }
                });

                //确认收货
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        // On success updateOrderStatus finishes this screen instead of redrawing
                        // it.
                        updateOrderStatus(userCode, orderNo, "3");
                    }
                });

                giftImages[2].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);
                statusTexts[1].setSelected(true);
                statusTexts[2].setSelected(true);

                progressBar.setProgress(75);

                break;
            // Left button deletes the order (status "9") after a confirm dialog, middle opens
            // logistics and right opens the comment screen for a result.
            case "3": //交易成功
                statusText.setText(R.string.text_successful_transaction);
                bottomLayout.setVisibility(View.VISIBLE);
                leftText.setText(R.string.text_delete_order);
                middleText.setText(R.string.text_check_logistics);
                rightText.setText(R.string.text_comment);

                //删除订单
                leftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        showConfirmDialog("9");
                    }
                });

                //查看物流
                middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        launchActivity(bundle, LogisticDetailActivity.class);
                    }
                });

                //评价
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        String json = new Gson().toJson(orderBean);
                        bundle.putString("comment_goods_list", json);

                        // Request code 1 is the one onActivityResult checks to reload after a
                        // comment is submitted.
                        launchActivityForResult(bundle, WaitCommentActivity.class, 1);
                    }
                });

                giftImages[3].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);
                statusTexts[1].setSelected(true);
                statusTexts[2].setSelected(true);
                statusTexts[3].setSelected(true);

                progressBar.setProgress(100);

                break;
            // Same buttons as "3" except the right one, which opens the comments with a plain
            // launch, so nothing reloads on return.
            case "5": //已评价
                statusText.setText(R.string.text_commented);
                bottomLayout.setVisibility(View.VISIBLE);
                leftText.setText(R.string.text_delete_order);
                middleText.setText(R.string.text_check_logistics);
                rightText.setText(R.string.text_check_comment);

                //删除订单
                leftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        showConfirmDialog("9");
                    }
                });

                //查看物流
                middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        launchActivity(bundle, LogisticDetailActivity.class);
                    }
                });

                //查看评论
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_code", userCode);
                        bundle.putString("order_no", orderNo);
                        String json = new Gson().toJson(orderBean);
                        bundle.putString("comment_goods_list", json);

                        launchActivity(bundle, WaitCommentActivity.class);
                    }
                });

                giftImages[3].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);
                statusTexts[1].setSelected(true);
                statusTexts[2].setSelected(true);
                statusTexts[3].setSelected(true);

                progressBar.setProgress(100);

                break;
            // Only the right button stays, offering delete; the progress row was already hidden
            // above.
            case "4": //交易关闭
                statusText.setText(R.string.text_transaction_close);
                bottomLayout.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                middleText.setVisibility(View.GONE);
                rightButtonText.setVisibility(View.GONE);
                rightText.setText(R.string.text_delete_order);

                //删除订单
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        showConfirmDialog("9");
                    }
                });

                break;
            // An unrecognised code shows the closed title, hides the bottom bar and marks only the
            // first step at 25. Middle and right get texts but keep whatever listeners an earlier
            // call bound, hidden with the bar.
            default:
                statusText.setText(R.string.text_transaction_close);
                bottomLayout.setVisibility(View.GONE);
                leftText.setVisibility(View.GONE);
                rightButtonText.setVisibility(View.GONE);
                middleText.setText(R.string.text_quit_order);
                rightText.setText(R.string.text_ensure_payment);

                giftImages[0].setVisibility(View.VISIBLE);
                statusTexts[0].setSelected(true);

                progressBar.setProgress(25);

                break;
        }
    }

    /**
     * Reloads only when the comment screen started with request code 1 returns RESULT_OK; a
     * cancelled comment leaves the shown data as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: //评价完成
                if (resultCode == RESULT_OK) { //评价成功
                    //刷新订单数据
                    loadOrderDetail(userCode, orderNo);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(int userCode, String orderNo, final String status) {
        // Returns silently while this or a detail load is pending, so taps during a load are
        // ignored.
        if (!requestFinished) {
            return;
        }

        requestFinished = false;

        ApiRequests.requestUpdateOrder(userCode, orderNo, status,
                new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("OrderDetailActivity", response.code() + "");

                UpdateOrderResponse resp = (UpdateOrderResponse) response.body();
                if (resp != null) {
                    if (resp.code == 200) { //更新订单数据成功
                        if (status != null) {
                            switch (status) {
                                case "3": //确认收货
                                    Toast.makeText(OrderDetailActivity.this,
                                            R.string.text_ensure_take_delivery_success,
                                            Toast.LENGTH_SHORT).show();

                                    break;
                                case "4": //退出订单
                                    Toast.makeText(OrderDetailActivity.this,
                                            R.string.text_order_success_quit,
                                            Toast.LENGTH_SHORT).show();

                                    break;
                                case "9": //删除订单
                                    Toast.makeText(OrderDetailActivity.this,
                                            R.string.text_order_success_delete,
                                            Toast.LENGTH_SHORT).show();

                                    break;
                                default:
                                    break;
                            }
                        }

                        // Runs after every 200 reply, including a status string without a toast.
                        finish();
                    } else { //更新订单数据失败
                        Toast.makeText(OrderDetailActivity.this,
                                resp.msg, Toast.LENGTH_SHORT).show();
                    }
                } else { //服务器返回空数据
                    Toast.makeText(OrderDetailActivity.this,
                            R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();

                    LogUtils.debug("OrderDetailActivity", response.toString() + "");
                }

                // Reset only after the reply has been handled; without it every later request
                // would return at the guard.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                Toast.makeText(OrderDetailActivity.this,
                        R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();

                LogUtils.debug("OrderDetailActivity", e.getMessage() + "");

                requestFinished = true;
            }
        });
    }

    /**
     * 加载订单详情列表
     */
    private void loadOrderDetail(int userCode, String orderNo) {
        if (!requestFinished) {
            return;
        }

        requestFinished = false;

        DialogUtils.showLoadingDialog(this,
                getResources().getString(R.string.text_data_loading));

        ApiRequests.requestOrderDetail(userCode, orderNo, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("OrderDetailActivity", response.code() + "");

                GetOrderDetailResponse resp = (GetOrderDetailResponse) response.body();
                if (resp != null) {
                    if (resp.code == 200) {
                        OrderDetailMsg msg = resp.dingdanMsg;
                        LogUtils.debug("OrderDetailActivity", "" + msg);

                        OrderDetailTotal total = resp.heji;
                        List<OrderDetailGoods> goodsList = resp.dingdanSPlist;

                        // All three parts must be present and the goods list non-empty; otherwise
                        // nothing on screen changes and the dialog just closes.
                        if (msg != null && total != null && goodsList.size() > 0) {
                            nameText.setText(msg.xlshPer);
                            phoneText.setText(msg.xlshTel);
                            // The two address parts are joined with two spaces.
                            addressText.setText(msg.xlqxMc + "  " + msg.xltxedDz);
                            orderNoText.setText(msg.xlddBm);
                            createTimeText.setText(msg.yluseCjsj);

                            String serverStatus = msg.xldtZt;
                            // The server's status wins and updateStatus re-runs only on a change.
                            // Example: the intent gave "0" and the server says "1", so orderStatus
                            // becomes "1", the bottom bar hides and the bar moves from 25 to 50.
                            if (!serverStatus.equals(orderStatus)) { //订单状态与服务端不一致，更新界面
                                orderStatus = serverStatus;
                                updateStatus(orderStatus);
                            }

                            // Later statuses show more timestamps: "1" payment, "2" payment and
                            // sent, "3" and "5" all three. Rows are only shown here, never hidden
                            // again.
                            if (orderStatus != null) {
                                switch (orderStatus) {
                                    case "1": //等待卖家发货
                                        paymentTimeLayout.setVisibility(View.VISIBLE);
                                        paymentTimeText.setText(msg.xlzfSj);

                                        break;
                                    case "2": //卖家已发货
                                        paymentTimeLayout.setVisibility(View.VISIBLE);
                                        paymentTimeText.setText(msg.xlzfSj);
                                        sentTimeLayout.setVisibility(View.VISIBLE);
                                        sentTimeText.setText(msg.xlfhSj);

                                        break;
                                    case "3": //交易成功
                                    case "5": //已评价
                                        paymentTimeLayout.setVisibility(View.VISIBLE);
                                        paymentTimeText.setText(msg.xlzfSj);
                                        sentTimeLayout.setVisibility(View.VISIBLE);
                                        sentTimeText.setText(msg.xlfhSj);
                                        receiveTimeLayout.setVisibility(View.VISIBLE);
                                        receiveTimeText.setText(msg.xlshSj);

                                        break;
                                    default:
                                        break;
                                }
                            }

                            totalText.setText("" + FormatUtils.formatAmount(total.zje));
                            fareText.setText("" + FormatUtils.formatAmount(total.xlYunfei));
                            waitPaymentText.setText("" + FormatUtils.formatAmount(total.yfje));
                            // The raw amount due is kept apart from its formatted text so the
                            // payment screen receives the number.
                            paymentMoney = total.yfje;

                            // The new items are built first, then copied into the shared list in
                            // place and the adapter is told, so its list reference stays valid.
                            List<OrderChildItemBean> newChildItems = new ArrayList<>();
                            for (OrderDetailGoods goods : goodsList) {
                                newChildItems.add(
                                        new OrderChildItemBean(goods.xlspMc, goods.xlxsjJe,
                                                goods.xlsptpLj, goods.xlspBm, goods.xlremark,
                                                goods.xlspMs, goods.xlspSl));
                            }
                            childItems.clear();
                            childItems.addAll(newChildItems);
                            adapter.notifyDataSetChanged();

                            // Gets the same childItems object, so later refills also change the
                            // goods that orderBean carries.
                            orderBean = new OrderItemBean(msg.xldtZt,
                                    total.zje, total.zsl, msg.xlddBm,
                                    msg.xltxstDz, msg.xlqxstBm, msg.xlddtkZt,
                                    childItems);
                        }
                    } else {
                        Toast.makeText(OrderDetailActivity.this, resp.msg, Toast.LENGTH_SHORT).show();
                    }
                } else { //服务器返回空数据
                    Toast.makeText(OrderDetailActivity.this,
                            R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();

                    LogUtils.debug("OrderDetailActivity", response.toString() + "");
                }

                // Closes the loading dialog on every reply, whether or not the data was applied.
                DialogUtils.dismissDialog();

                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                Toast.makeText(OrderDetailActivity.this,
                        R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();

                LogUtils.debug("OrderDetailActivity", e.getMessage() + "");

                DialogUtils.dismissDialog();

                requestFinished = true;
            }
        });
    }

    /**
     * 从SharedPreferences中加载用户编码
     */
    private void loadUserCode() {
        SharedPreferences preferences =
                getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        userCode = preferences.getInt("yluseBm", -1);
        LogUtils.debug("OrderDetailActivity", userCode +"getUserMsgFromSharedPreferences");
    }

    /**
     * Creates the two marker arrays afresh each call, hides the four step images, clears the label
     * selection and puts the bar back at 50. It is called from onCreate and from every
     * updateStatus with a non-null code.
     */
    private void initViews() {
        progressBar = findViewById(R.id.order_detail_progress_bar);
        // Every code except "4" overwrites this 50, and for "4" the progress row is hidden anyway.
        progressBar.setProgress(50);

        int[] giftImageIds = {
                R.id.order_detail_gift_text1,
                R.id.order_detail_gift_text2,
                R.id.order_detail_gift_text3,
                R.id.order_detail_gift_text4};
        int[] statusTextIds = {
                R.id.order_status_text1,
                R.id.order_status_text2,
                R.id.order_status_text3,
                R.id.order_status_text4
        };

        giftImages = new ImageView[giftImageIds.length];
        statusTexts = new TextView[statusTextIds.length];

        for (int i = 0; i < giftImageIds.length; i++) {
            giftImages[i] = findViewById(giftImageIds[i]);
            giftImages[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < statusTextIds.length; i++) {
            statusTexts[i] = findViewById(statusTextIds[i]);
            statusTexts[i].setSelected(false);
        }
    }

    /**
     * 加载recycler view
     */
    private void initRecyclerView() {
        adapter = new OrderGoodsAdapter(this, childItems);

        RecyclerView recyclerView = findViewById(R.id.order_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false); //禁止recycler view嵌套滑动

        adapter.setItemClickListener(new OrderGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // The clicked position indexes the shared list; the goods type and code it holds
                // open the goods detail screen.
                OrderChildItemBean childItemBean = childItems.get(position);

                Bundle bundle = new Bundle();
                bundle.putString("goods_type", childItemBean.getGoodsType());
                bundle.putInt("goods_code", childItemBean.getGoodsCode());

                startActivityByName(bundle,
                        "com.yl.xiliculture.home.activity.GiftDetailActivity");
            }
        });
    }

    /**
     * Only "4" (quit) and "9" (delete) give a non-null reason and show a dialog; any other type
     * leaves reason null and does nothing. Confirm sends the same code to updateOrderStatus, and
     * cancel only closes the dialog.
     */
    private void showConfirmDialog(final String type) {
        String reason = null;
        if (type.equals("4")) {
            reason = ""; //退出订单
        } else if (type.equals("9")) {
            reason = "";
        }

        if (reason != null) {
            DialogUtils.showConfirmDialog(
                    this,
                    "",
                    reason,
                    null,
                    null,
                    new ClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            // The dialog is closed before the request, and updateOrderStatus shows
                            // no loading dialog of its own.
                            DialogUtils.dismissDialog();

                            if (type.equals("4")) { //退出订单
                                updateOrderStatus(userCode, orderNo, "4");
                            } else if (type.equals("9")) { //删除订单
                                updateOrderStatus(userCode, orderNo, "9");
                            }
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    });
        }
    }
}
