/*
 * Shows one order's refund or return request, using the order JSON and user code passed in the
 * intent extras. onCreate parses the order and fills in the totals, the goods list and the form
 * controls. updateStatus then uses the order's status code to choose the visible layout, the
 * progress step and the bar value. loadDrawbackDetail asks the server for the request detail, and
 * for codes 2 and 3 it replaces the status texts. The submit button turns the form selections into
 * request codes and calls submitDrawback, which closes the screen when the server answers 200. The
 * view-binding helpers must run before updateStatus, because it reads the views they store in
 * fields.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderGoodsAdapter;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.mine.list.drawback.DrawbackReasonAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.DrawbackModel.DrawbackDetailData;
import com.yl.xiliculture.net.model.DrawbackModel.DrawbackResponse;
import com.yl.xiliculture.net.model.DrawbackModel.GetDrawbackDetailResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 申请退款中的订单
 */
public class ApplyDrawbackActivity extends BaseActivity {

    // 刷新布局
    private SwipeRefreshLayout refreshLayout;

    // 进度条
    private ProgressBar progressBar;

    // 进度步骤的图像和文字描述
    private ImageView[] stepImages;
    /**
     * Parallel arrays of three entries each, one per step, filled by initProgressViews; index 0 is
     * the first step.
     */
    private TextView [] stepTexts;

    // 退货的状态
    private TextView statusText;

    // 申请退货的布局
    private LinearLayout applyLayout;

    // 退货处理页：
    // 申请退货结果的布局
    private LinearLayout handleLayout;
    // 退货原因和处理时间
    private TextView detailReasonText;
    /**
     * These two time fields and passTimeLayout are bound by initPassViews. The times are filled
     * from the server detail in loadDrawbackDetail.
     */
    private TextView applyTimeText;
    private TextView passTimeText;
    private LinearLayout passTimeLayout;


    // 退回地址
    private LinearLayout passAddressLayout;
    /**
     * Hidden for status 1 and for a refused request; for an agreed request it shows the order's
     * return address.
     */
    private TextView passAddressText;

    // 订单中的商品集合
    private List<OrderChildItemBean> childItems = new ArrayList<>();

    // 申请退货的订单
    private String orderNo;

    // 订单
    private OrderItemBean orderItem;

    // 申请退货的用户
    private int userCode;

    // 退货悬浮视图
    private PopupWindow reasonPopup;

    // 退货理由集合
    private List<String> reasons = new ArrayList<>();

    // 处理布局：处理结果显示布局和申请退货布局，二者只能显示其中之一
    private TextView hintText;             // 处理结果提示文字
    /**
     * Hidden by updateStatus for status 1 and 2, so the form can only be submitted in status 0 or
     * an unknown status.
     */
    private Button drawbackButton;

    /* 申请退货布局 */

    // 退回类型
    private TextView receivedText;        // 已收到货
    /**
     * Works as a pair in which exactly one is selected; receivedText starts selected. On submit,
     * receivedText selected gives backType "1", and anything else gives "2".
     */
    private TextView noReceiveText;       // 未收到货

    // 申请类型
    private TextView goodsAndMoneyTypeText;      // 退货退款
    /**
     * A second pair of the same kind; goodsAndMoneyTypeText starts selected. On submit,
     * moneyTypeText selected gives applyType "2", and otherwise it is "1".
     */
    private TextView moneyTypeText;              // 退款

    // 退货理由
    private TextView reasonText;

    // 问题描述
    private EditText describeEdit;

    // 退回地址
    private TextView addressText;

    // 订单商品总额
    private TextView totalMoneyText;

    // 总计退款
    private TextView moneyText;

    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Stays null until a detail request returns code 200 with data.
     */
    private DrawbackDetailData drawbackDetail;

    // 下拉刷新
    private Runnable connectionCheckTask = new Runnable() {
        // Pull-to-refresh does not reload any data; it only checks the network and then stops the
        // spinner.
        @Override
        public void run() {
            // 网络不可用
            if (!isNetworkConnected(ApplyDrawbackActivity.this)) {
                // The toast only appears when there is no connection; the spinner is stopped in
                // either case.
                Toast.makeText(ApplyDrawbackActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
            }
            // 隐藏刷新进度图标
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_drawback_layout);
        TitleBarLayout.setTitleText(R.string.text_after_sale_service0);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);

        refreshLayout = findViewById(R.id.drawback_swipe_refresh_layout);
        // 设置分别四种颜色的圆圈交替旋转，在SwipeRefreshLayout.setRefreshing(true)时显示
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("ApplyDrawbackActivity", "onRefresh");
                // A zero delay still defers the check to a later pass of the main loop instead of
                // running it inside the refresh callback.
                handler.postDelayed(connectionCheckTask, 0);
            }
        });

        Intent intent = getIntent();
        String orderJson = null;
        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // 退货订单对应的用户
            userCode = bundle.getInt("user_code");
            // 退货订单的JSON数据
            orderJson = bundle.getString("drawback_order", null);
        }
        // Without order JSON, the screen keeps only its title and refresh setup, and none of the
        // order views are bound.
        if (orderJson == null) {
            return;
        }

        TextView orderNoText = findViewById(R.id.drawback_order_no_text);
        TextView totalNumberText = findViewById(R.id.drawback_total_number);
        totalMoneyText = findViewById(R.id.drawback_total_money);
        moneyText = findViewById(R.id.drawback_money_text);

        // A null result skips all the binding below, so the form, list and status views stay
        // untouched.
        orderItem = new Gson().fromJson(orderJson, new TypeToken<OrderItemBean>() {}.getType());
        if (orderItem != null) {
            childItems = orderItem.getOrderChildItemList();
            orderNo = orderItem.getOrderNo();
            String drawbackStatus = orderItem.getDrawbackStatus();
            LogUtils.debug("ApplyDrawbackActivity", "" + orderItem.getDrawbackStatus());
            LogUtils.debug("ApplyDrawbackActivity", "" + drawbackStatus);

            totalNumberText.setText(String.valueOf(orderItem.getTotalNumber()));
            totalMoneyText.setText(FormatUtils.formatAmount(orderItem.getTotalMoney()));
            // moneyText adds the unit prefix, while totalMoneyText holds the bare formatted amount
            // that the submit handler parses back into a number.
            moneyText.setText(getResources().getString(R.string.text_money_unit) + FormatUtils.formatAmount(orderItem.getTotalMoney()));

            orderNoText.setText(orderNo);

            // Must run before updateStatus, because updateStatus indexes stepImages and stepTexts.
            initProgressViews();

            // These views are read by updateStatus and by the detail callback, so they are bound
            // before either one runs.
            statusText = findViewById(R.id.drawback_status_text);
            handleLayout = findViewById(R.id.drawback_handle_layout);

            applyLayout = findViewById(R.id.drawback_apply_layout);
            drawbackButton = findViewById(R.id.drawback_button);
            hintText = findViewById(R.id.drawback_hint_text);

            // 提交申请退货按钮
            drawbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These defaults are overridden only when the matching text view is selected.
                    // For example, received plus money-only gives backType "1" and applyType "2".
                    String backType = "2";
                    if (receivedText.isSelected()) {
                        backType = "1";
                    }
                    String applyType = "1";
                    if (moneyTypeText.isSelected()) {
                        applyType = "2";
                    }

                    // The return channel and address come from the order itself, not from anything
                    // the user enters on this screen.
                    String backChannel = orderItem.getDrawbackAreaCode();
                    String backAddress = orderItem.getDrawbackAddress();

                    // The refund amount is read back from the displayed text, so totalMoneyText
                    // must hold a plain number that Double.valueOf can parse.
                    double drawbackMoney = Double.valueOf(totalMoneyText.getText().toString().trim());
                    String reason = reasonText.getText().toString().trim();
                    String applyRemark = describeEdit.getText().toString().trim();

                    // Only the reason is required; the description may be empty.
                    if (reason.isEmpty()) {
                        Toast.makeText(ApplyDrawbackActivity.this, R.string.text_please_select_drawback_reason,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 提交退货申请
                        submitDrawback(userCode, orderNo, applyType, backType, reason, applyRemark,
                                drawbackMoney, backChannel, backAddress);
                    }
                }
            });

            // 初始化订单详情列表
            initChildList();

            // initTypeViews and initPassViews bind the views that updateStatus changes, so both
            // must come before it.
            initTypeViews();

            initPassViews();

            // 根据状态码更新控件显示和样式
            updateStatus(drawbackStatus);

            // 加载退货详情
            loadDrawbackDetail(userCode, orderNo);
        }
    }

    /**
     * 加载退货详情
     *
     * @param orderNo 订单编号
     */
    private void loadDrawbackDetail(int userCode, String orderNo) {
        // 显示加载进度
        DialogUtils.showLoadingDialog(this, "");
        // A loading dialog is shown first, and every response and failure path below dismisses it.
        ApiRequests.requestDrawbackDetail(userCode, orderNo, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("ApplyDrawbackActivity", "" + response.code());

                // Retrofit gives a null body for a non-success HTTP response, so that case falls
                // through to the server-returned-null toast.
                GetDrawbackDetailResponse detailResponse = (GetDrawbackDetailResponse) response.body();
                if (detailResponse != null) {
                    if (detailResponse.code == 200) {
                        drawbackDetail = detailResponse.data;
                        if (drawbackDetail != null) {
                            detailReasonText.setText(drawbackDetail.xlremark);
                            applyTimeText.setText(drawbackDetail.xltkSqsj);
                            passTimeText.setText(drawbackDetail.xltkWhsj);

                            // Only "2" (agreed) and "3" (refused) change the texts here; any other
                            // code leaves what updateStatus set from the order.
                            String drawbackStatus = drawbackDetail.xltkZt;
                            // 同意
                            if (drawbackStatus.equals("2")) {
                                statusText.setText(R.string.text_drawback_money_finish);
                                hintText.setText(R.string.text_drawback_agree_hint);
                                hintText.setSelected(true);
                                // For an agreed request, the pass address area shows the order's
                                // return address.
                                passAddressText.setText(orderItem.getDrawbackAddress());
                             //  拒绝
                            }else if(drawbackStatus.equals("3")){
                                statusText.setText(R.string.text_drawback_refuse);
                                hintText.setText(R.string.text_drawback_refuse_hint);
                                hintText.setSelected(true);
                                // For a refused request, the return address area is removed
                                // entirely.
                                passAddressLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // For a non-200 business code, the server's message is shown and no views
                        // change.
                        Toast.makeText(ApplyDrawbackActivity.this, detailResponse.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ApplyDrawbackActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                }
                // 隐藏加载进度
                DialogUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(ApplyDrawbackActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug("ApplyDrawbackActivity", t.getMessage() + "");
                // 隐藏加载进度
                DialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 提交申请退货
     *
     * @param orderNo     订单编号
     */
    private void submitDrawback(int userCode, String orderNo, String applyType,
                                String backType, String contentType, String applyRemark,
                                double drawbackMoney, String backChannel, String backAddress) {
        // 显示加载进度
        DialogUtils.showLoadingDialog(this, "");
        LogUtils.debug("ApplyDrawbackActivity", "" + applyRemark);

        // The arguments are forwarded in the same order the click handler gathered them; the
        // reason text is passed as contentType.
        ApiRequests.requestApplyDrawback(userCode, orderNo, applyType, backType, contentType, applyRemark,
                drawbackMoney, backChannel, backAddress, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtils.debug("ApplyDrawbackActivity", "" + response.code());

                        DrawbackResponse drawbackResponse = (DrawbackResponse) response.body();
                        if (drawbackResponse != null) {
                            if (drawbackResponse.code == 200) {
                                Toast.makeText(ApplyDrawbackActivity.this, drawbackResponse.msg, Toast.LENGTH_SHORT).show();
                                // On success the activity closes and returns to the previous
                                // screen; on any other code the user stays on the form.
                                finish();
                            } else {
                                Toast.makeText(ApplyDrawbackActivity.this, drawbackResponse.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ApplyDrawbackActivity.this, R.string.text_server_returned_null,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // 隐藏加载进度
                        DialogUtils.dismissDialog();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Toast.makeText(ApplyDrawbackActivity.this, R.string.text_failed_to_connect_network,
                                Toast.LENGTH_SHORT).show();
                        LogUtils.debug("ApplyDrawbackActivity", t.getMessage() + "");
                        // 隐藏加载进度
                        DialogUtils.dismissDialog();
                    }
                });
    }

    /**
     * 初始化申请结果控件
     */
    private void initPassViews() {
        // These views are bound here and written by updateStatus case "1" and by the detail
        // callback.
        detailReasonText = findViewById(R.id.drawback_reason_text);
        applyTimeText = findViewById(R.id.drawback_apply_time_text);
        passTimeText = findViewById(R.id.drawback_examination_pass_time_text);
        passTimeLayout = findViewById(R.id.drawback_examination_pass_time_layout);
        passAddressLayout = findViewById(R.id.drawback_address_examination_pass_layout);
        passAddressText = findViewById(R.id.drawback_address_examination_pass_text);
    }

    /**
     * 初始化申请退货布局的控件
     */
    private void initTypeViews() {
        // 退回方式
        receivedText = findViewById(R.id.drawback_received_text);
        noReceiveText = findViewById(R.id.drawback_no_receive_text);
        // Starts with received selected, so a submit without any choice sends backType "1".
        receivedText.setSelected(true);
        // 已收到货
        receivedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already selected does nothing, so the pair never
                // ends up with both or neither selected.
                if (!receivedText.isSelected()) {
                    receivedText.setSelected(true);
                    noReceiveText.setSelected(false);
                }
            }
        });
        // 未收到货
        noReceiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noReceiveText.isSelected()) {
                    receivedText.setSelected(false);
                    noReceiveText.setSelected(true);
                }
            }
        });

        // 申请类型
        goodsAndMoneyTypeText = findViewById(R.id.drawback_goods_and_money_type_text);
        moneyTypeText = findViewById(R.id.drawback_money_type_text);

        goodsAndMoneyTypeText.setSelected(true);
        goodsAndMoneyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!goodsAndMoneyTypeText.isSelected()) {
                    goodsAndMoneyTypeText.setSelected(true);
                    moneyTypeText.setSelected(false);
                }
            }
        });

        moneyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!moneyTypeText.isSelected()) {
                    goodsAndMoneyTypeText.setSelected(false);
                    moneyTypeText.setSelected(true);
                }
            }
        });

        // 选择退货原因
        reasonText = findViewById(R.id.select_drawback_reason_text);
        LinearLayout reasonLayout = findViewById(R.id.select_drawback_reason_layout);
        reasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示退货理由悬浮视图
                showReasonPopup();
                // showReasonPopup builds a new popup on every click, which is then shown directly
                // below the tapped reason row.
                reasonPopup.showAsDropDown(v, 0, 0);
            }
        });

        // 补充说明
        describeEdit = findViewById(R.id.drawback_describe_edit);

        addressText = findViewById(R.id.drawback_address_text);
    }

    /**
     * 显示退货理由悬浮视图
     */
    private void showReasonPopup() {
        // The reason list is filled lazily, once, on the first popup, and later popups reuse it.
        if (reasons.isEmpty()) {
            loadReasons();
        }

        View popupView = getLayoutInflater().inflate(R.layout.popup_window_drawback_reason, null);

        DrawbackReasonAdapter reasonAdapter = new DrawbackReasonAdapter(this,
                R.layout.popup_window_drawback_reason_item, reasons);
        ListView reasonListView = popupView.findViewById(R.id.popup_window_drawback_reason_list_view);
        reasonListView.setAdapter(reasonAdapter);

        // 给ListView设置高度
        setListViewHeight(reasonListView);
        // Picking an item closes the popup and copies that reason into reasonText, where the
        // submit handler reads it.
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 收起悬浮视图
                reasonPopup.dismiss();

                // pos indexes reasons directly, because the adapter was built on the same list.
                String reason = reasons.get(pos);
                reasonText.setText(reason);
            }
        });

        // 加载了数据，ListView显示
        if (!reasons.isEmpty()) {
            // The list is made visible only when the reason list has entries.
            reasonListView.setVisibility(View.VISIBLE);
        }

        // The popup is focusable, touchable outside and has a background, so a tap outside it
        // dismisses it.
        reasonPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 要为popupWindow设置一个背景才有效，设置一个透明的背景
        reasonPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        reasonPopup.setFocusable(true);
        reasonPopup.setOutsideTouchable(true);
    }

    /**
     * 加载退货原因
     */
    private void loadReasons() {
        // Eight entries in a fixed order; the text of the chosen entry is what gets submitted as
        // the reason.
        reasons.add("大小/尺寸与商品描述不符");
        reasons.add("");
        reasons.add("");
        reasons.add("做工粗糙/有瑕疵");
        reasons.add("");
        reasons.add("");
        reasons.add("");
        reasons.add("");
    }

    /**
     * 初始化进度条和步骤控件
     */
    private void initProgressViews() {
        progressBar = findViewById(R.id.drawback_progress_bar);
        // This value of 50 remains only when updateStatus meets an unknown code; codes 0, 1 and 2
        // replace it with 10, 40 and 70.
        progressBar.setProgress(50);

        int[] imageIds = new int[]{R.id.drawback_image1, R.id.drawback_image2, R.id.drawback_image3};
        int[] textIds = new int[]{R.id.drawback_status_text1, R.id.drawback_status_text2, R.id.drawback_status_text3};

        stepImages = new ImageView[imageIds.length];
        stepTexts = new TextView[textIds.length];

        for (int i = 0; i < imageIds.length; i++) {
            stepImages[i] = findViewById(imageIds[i]);
            // Every step starts with its image hidden and its text unselected. updateStatus then
            // shows one image and selects the texts up to the current step.
            stepImages[i].setVisibility(View.GONE);
        }

        for (int j = 0; j < textIds.length; j++) {
            stepTexts[j] = findViewById(textIds[j]);
            stepTexts[j].setSelected(false);
        }
    }

    /**
     * 初始化退货中的子项（商品）列表
     */
    private void initChildList() {
        // 初始化订单中商品子项列表
        OrderGoodsAdapter childAdapter = new OrderGoodsAdapter(this, childItems);
        // Nested scrolling is turned off so the goods list scrolls with the outer page instead of
        // scrolling on its own.
        RecyclerView recyclerView = findViewById(R.id.drawback_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(childAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 根据状态码更新控件显示
     *
     * @param drawbackStatus 退货状态
     */
    private void updateStatus(String drawbackStatus) {
        // A null or blank code is turned into an empty string, which matches no case. Switching on
        // a null String would throw a NullPointerException.
        String status = "";
        if (drawbackStatus == null) {
            drawbackStatus = status;
        } else if (drawbackStatus.trim().isEmpty()) {
            drawbackStatus = status;
        }
        switch (drawbackStatus) {
            // Status 0 marks the first step and hides the result layout, keeping the apply form
            // and button visible. It sets the bar to 10 and shows the order's return address.
            case "0":   // 退货申请中
                stepImages[0].setVisibility(View.VISIBLE);
                stepTexts[0].setSelected(true);

                handleLayout.setVisibility(View.GONE);

                progressBar.setProgress(10);
                hintText.setText(R.string.text_drawback_apply_hint);

                if (orderItem != null) {
                    addressText.setText(orderItem.getDrawbackAddress());
                }
                break;
            // Status 1 marks the second step and selects the first two texts, hiding the form and
            // the button. It sets the bar to 40 and hides the pass time and address rows.
            case "1":    // 退货申请成功
                stepImages[1].setVisibility(View.VISIBLE);
                stepTexts[0].setSelected(true);
                stepTexts[1].setSelected(true);

                applyLayout.setVisibility(View.GONE);
                drawbackButton.setVisibility(View.GONE);
                progressBar.setProgress(40);

                statusText.setText(R.string.text_drawback_handle0);
                hintText.setText(R.string.text_drawback_apply_success_hint);

                passTimeLayout.setVisibility(View.GONE);
                passAddressLayout.setVisibility(View.GONE);

                break;
            // Status 2 selects all three texts and hides the form and the button. It sets the bar
            // to 70 and leaves the status texts to loadDrawbackDetail.
            case "2":
                stepImages[2].setVisibility(View.VISIBLE);
                stepTexts[0].setSelected(true);
                stepTexts[1].setSelected(true);
                stepTexts[2].setSelected(true);

                applyLayout.setVisibility(View.GONE);
                drawbackButton.setVisibility(View.GONE);
                progressBar.setProgress(70);
                break;
            // Any other code keeps the initial state: no step image, a bar at 50, and both the
            // result and apply layouts visible.
            default:
                break;
        }
    }
}
