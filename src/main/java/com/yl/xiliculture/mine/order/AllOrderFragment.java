/*
 * Shows the user's orders as a paged, pull-to-refresh list and turns row buttons into order
 * actions. Order pages are fetched through ApiRequests and flattened by addOrders into header,
 * goods and footer rows in orderItems, which backs the OrderAdapter. Paging state lives in
 * currentPage and lastRequestedPage. The requestFinished flag gates scroll loading and status
 * updates while a request is outstanding. Lifecycle order matters: onActivityCreated reads the
 * user code and builds the views before onStart requests page 1, and each successful status change
 * reloads the list from page 1.
 */
package com.yl.xiliculture.mine.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.activity.ApplyDrawbackActivity;
import com.yl.xiliculture.mine.activity.LogisticDetailActivity;
import com.yl.xiliculture.mine.activity.OrderDetailActivity;
import com.yl.xiliculture.mine.activity.WaitCommentActivity;
import com.yl.xiliculture.mine.list.OrderList.OrderAdapter;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderData;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderGoodsBean;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 所有订单
 */
public class AllOrderFragment extends BaseFragment {

    private static final String TAG = "AllOrderFragment";
    /**
     * Rows shown by the adapter, flattened from orders. addOrders clears and refills it in place,
     * and every listener position indexes into it.
     */
    List<OrderItemBean> orderItems = new ArrayList<>();
    private View rootView;
    /**
     * Read from shared preferences in loadUserInfo. It stays -1 when the key is absent, and that
     * value is still sent with requests.
     */
    private int userCode;
    /**
     * Next page to ask for. After a successful reply it becomes the replied page plus one, so
     * after page 1 it is 2.
     */
    private int currentPage=1;
    /**
     * Last page the scroll listener asked for. A failed or empty-body reply lowers it by one, so
     * the next scroll to the end asks for the same page again.
     */
    private int lastRequestedPage = 1;
    /**
     * Kept current by onScrolled so that onScrollStateChanged can compare it with the item count.
     */
    private int lastVisibleItem = 0;
    private OrderAdapter orderAdapter;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    /**
     * Posted through handler. It stops the spinner in every case, even before the reload returns,
     * and skips the reload when the fragment has no context.
     */
    private Runnable refreshRunnable = new Runnable() { // 下拉刷新任务
        public void run() {
            if(AllOrderFragment.this.getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    refreshData();
                } else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
            }
            refreshLayout.setRefreshing(false);
        }
    };
    private ImageView emptyImage;
    private RecyclerView recyclerView;

    public static AllOrderFragment newInstance() {
        return new AllOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View lookups wait for onActivityCreated, which reads them from rootView.
        rootView = inflater.inflate(R.layout.fragment_mine_order_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = rootView.findViewById(R.id.mine_order_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white); // 设置刷新背景色
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange,
                R.color.color_yellow, R.color.color_green); // 设置刷新颜色
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onRefresh");
                // A zero delay still moves the work onto the handler's message queue instead of
                // running it inside the callback.
                handler.postDelayed(refreshRunnable, 0);
            }
        });
        emptyImage = rootView.findViewById(R.id.no_order_image);
        // Must run before initViews and before the refreshData in onStart, because the listeners
        // and every load read userCode.
        loadUserInfo();
        initViews();
    }

    /**
     * Resets both page counters so the next reply is treated as page 1 and replaces the rows. For
     * example, after scrolling reached page 3, both counters return to 1 and page 1 is fetched.
     */
    private void refreshData() {
        currentPage = 1;
        lastRequestedPage = 1;
        loadOrders(userCode, currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, so changes made in the screens opened from the
        // list are picked up on return.
        refreshData();
    }

    private void loadUserInfo() {
        if (getContext() != null) {
            SharedPreferences pref = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            userCode = pref.getInt("yluseBm", -1);
            LogUtils.debug(TAG, userCode + "getUserMsgFromSharedPreferences");
        }
    }

    private void initViews() {
        /* 初始化列表操作 */
        recyclerView = rootView.findViewById(R.id.mine_order_recycler_view);
        // Stays hidden until a reply arrives; loadOrders then switches between it and the empty
        // image.
        recyclerView.setVisibility(View.GONE);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Receives orderItems, which addOrders changes before each notifyDataSetChanged.
        orderAdapter = new OrderAdapter(orderItems, getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { // 设置上拉加载数据
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.debug(TAG, "newState == RecyclerView.SCROLL_STATE_IDLE:" + (newState == RecyclerView.SCROLL_STATE_IDLE));
                LogUtils.debug(TAG, "mLastVisibleItem + 2 >= layoutManager.getItemCount():" + (lastVisibleItem + 2 >= layoutManager.getItemCount()));
                LogUtils.debug(TAG, "newState == RecyclerView.SCROLL_STATE_IDLE:" + (requestFinished && currentPage > lastRequestedPage));
                LogUtils.debug(TAG, "mCurrentPage:" + String.valueOf(currentPage));
                // Loads the next page only when scrolling has stopped near the end, no request is
                // outstanding and a newer page is known. Example: 20 rows, last visible row 18,
                // currentPage 3 and lastRequestedPage 2 give 18 + 2 >= 20 and 3 > 2, so page 3 is
                // requested and lastRequestedPage becomes 3. An empty page 3 leaves currentPage at
                // 3, which stops further loads until a refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= layoutManager.getItemCount() && requestFinished && currentPage > lastRequestedPage) {
                    lastRequestedPage = currentPage;
                    loadOrders(userCode, currentPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first attached child's top is not
                // above the list's top, so a downward swipe in mid-list scrolls instead of
                // refreshing.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // Updated on every scroll step, ahead of the idle-state check that reads it.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        orderAdapter.setRootClickListener(new OrderAdapter.OnRootClickListener() {
            @Override
            public void onRootClick(View v, int position) {
                // The position indexes the flattened orderItems, so a tap on a header, goods or
                // footer row looks up that row's own bean.
                OrderItemBean itemBean = orderItems.get(position);
                Bundle orderBundle = new Bundle();
                orderBundle.putString("order_status_type", itemBean.getOrderStatus());
                orderBundle.putString("order_no", itemBean.getOrderNo());
                launchActivity(orderBundle, OrderDetailActivity.class);
            }
        });
        orderAdapter.setPaymentListener(new OrderAdapter.OnPaymentListener() {
            @Override
            public void onCancelClick(View v, int position) {
                // A rapid repeat tap returns early, so one tap cannot open two screens or send two
                // requests.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                // Cancelling goes through a confirmation dialog with type "4". Confirming delivery
                // below sends type "3" with no dialog.
                showOperateDialog(itemBean.getOrderNo(), "4");
            }

            @Override
            public void onPayClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                Bundle orderBundle = new Bundle();
                orderBundle.putDouble("payment_money", itemBean.getTotalMoney());
                orderBundle.putInt("user_code", userCode);
                orderBundle.putString("order_no", itemBean.getOrderNo());
                // The payment screen is started by class name rather than by class reference, with
                // the amount, user code and order number.
                startActivityByName(orderBundle, "com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity");
            }
        });
        orderAdapter.setDeliveryListener(new OrderAdapter.OnDeliveryListener() {
            @Override
            public void onLogisticsClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                Bundle orderBundle = new Bundle();
                orderBundle.putInt("user_code", userCode);
                orderBundle.putString("order_no", itemBean.getOrderNo());
                launchActivity(orderBundle, LogisticDetailActivity.class);
            }

            @Override
            public void onConfirmDeliveryClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                // Sent straight to the server without a confirmation dialog.
                updateOrderStatus(userCode, itemBean.getOrderNo(), "3");
            }
        });
        orderAdapter.setOrderActionListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onLeftClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                // Uses the same type "9" dialog flow as the delete listener below.
                showOperateDialog(itemBean.getOrderNo(), "9");
            }

            @Override
            public void onMiddleClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                Bundle orderBundle = new Bundle();
                orderBundle.putInt("user_code", userCode);
                orderBundle.putString("order_no", itemBean.getOrderNo());
                // Same extras and target screen as the logistics button in the delivery listener.
                launchActivity(orderBundle, LogisticDetailActivity.class);
            }

            @Override
            public void onRightClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                Bundle orderBundle = new Bundle();
                orderBundle.putInt("user_code", userCode);
                orderBundle.putString("order_no", itemBean.getOrderNo());
                Gson gson = new Gson();
                // The whole row is serialized to JSON with Gson, so the comment screen can rebuild
                // the goods list from one string extra.
                orderBundle.putString("comment_goods_list", gson.toJson(itemBean));
                launchActivity(orderBundle, WaitCommentActivity.class);
            }
        });
        orderAdapter.setDeleteListener(new OrderAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean itemBean = orderItems.get(position);
                showOperateDialog(itemBean.getOrderNo(),"9");
            }
        });
        orderAdapter.setItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle applyDrawbackBundle = new Bundle();
                OrderItemBean itemBean = orderItems.get(position);
                applyDrawbackBundle.putInt("user_code", userCode);
                Gson gson = new Gson();
                // Same JSON approach as the comment screen, under the drawback_order key.
                applyDrawbackBundle.putString("drawback_order", gson.toJson(itemBean));
                launchActivity(applyDrawbackBundle, ApplyDrawbackActivity.class);
            }
        });
    }

    /**
     * Only "4" and "9" get dialog content, so any other type shows no dialog. On confirm the
     * dialog is dismissed before the update starts; cancel does nothing.
     */
    private void showOperateDialog(final String orderNo, final String type) {
        if (type == null) {
            return;
        }
        String content = null;
        if (type.equals("4")) {
            content = "";
        } else if (type.equals("9")) {
            content = "";
        }
        if (content != null) {
            DialogUtils.showConfirmDialog(getActivity(), "", content, null, null, new ClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    DialogUtils.dismissDialog();
                    // The dialog's own type decides which status is sent.
                    if (type.equals("4")) {
                        updateOrderStatus(userCode, orderNo, "4");
                    } else if (type.equals("9")) {
                        updateOrderStatus(userCode, orderNo, "9");
                    }
                }

                @Override
                public void onCancelClick(View v) {

                }
            });
        }
    }

    /**
     * Returns without a request while requestFinished is false, so a tap during any list load or
     * earlier update is dropped. The flag is cleared first and set back in every callback path,
     * including when the screen was left.
     */
    private void updateOrderStatus(int userCode, String orderNo, final String type) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        ApiRequests.requestUpdateOrder(userCode, orderNo, type, new ApiRequests.ResponseCallback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                LogUtils.debug(TAG, response.code() + "");
                UpdateOrderResponse updateOrderResponse = (UpdateOrderResponse) response.body();
                if (updateOrderResponse != null) {
                    // On code 200 a toast chosen by type confirms the action: "4" uses the quit
                    // string, "9" the delete string and "3" the take-delivery string, while any
                    // other type shows none. The list then reloads from page 1.
                    if (updateOrderResponse.code == 200) {
                        if (type != null) {
                            switch (type) {
                                case "4":
                                    Toast.makeText(getActivity(), R.string.text_order_success_quit, Toast.LENGTH_SHORT).show();
                                    break;
                                case "9":
                                    Toast.makeText(getActivity(), R.string.text_order_success_delete, Toast.LENGTH_SHORT).show();
                                    break;
                                case "3":
                                    Toast.makeText(getActivity(), R.string.text_ensure_take_delivery_success, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                        refreshData();
                    } else {
                        // For any other code the server's own message is shown.
                        Toast.makeText(getActivity(), updateOrderResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure also resets requestFinished, so later actions are accepted
                // again.
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                requestFinished = true;
            }
        });
    }

    /**
     * Sets requestFinished to false without checking it, so a refresh or onStart starts a request
     * even during a scroll load. The parameter currentPage shadows the field, and the field
     * changes only when a reply is accepted.
     */
    private void loadOrders(int userCode, int currentPage) {
        requestFinished = false;

        ApiRequests.requestOrderList(userCode, 10, currentPage, "10", new ApiRequests.ResponseCallback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                LogUtils.debug(TAG, response.code() + "");
                GetOrderListResponse orderListResponse = (GetOrderListResponse) response.body();
                if (orderListResponse != null) {
                    if (orderListResponse.code == 200) {
                        List<OrderData> orderList = orderListResponse.lists;
                        // A reply is accepted when its list is non-null and is either non-empty or
                        // for page 1. An empty page 1 still clears the rows so the empty image
                        // shows, while an empty later page changes nothing.
                        if (orderList != null && (orderList.size() > 0 || currentPage == 1)) {
                            LogUtils.debug(TAG, orderList.toString());
                            AllOrderFragment.this.currentPage = currentPage; // the page of this reply: 1 replaces the rows
                            addOrders(orderList);
                            // Advances to the following page; for example, a page-2 reply leaves
                            // currentPage at 3.
                            AllOrderFragment.this.currentPage++;
                        }
                    } else {
                        Toast.makeText(getActivity(), orderListResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    // A missing body counts as a failed page, so lastRequestedPage goes back and
                    // the page can be asked for again. A non-200 code does not lower it.
                    lastRequestedPage--;
                    LogUtils.debug(TAG, response.toString());
                }
                // Visibility follows the current rows after every reply, including non-200
                // replies.
                if (!orderItems.isEmpty()) {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug(TAG, t.getMessage() + "");
                requestFinished = true;
                // Lowering it lets the next scroll to the end retry the same page.
                lastRequestedPage--;
            }
        });
    }

    /**
     * Flattens each order into one header row (type 0), one row per goods item (type 1, with
     * orderPosition set to its index) and one footer row (type 2). For example, an order with
     * three goods becomes five rows. Orders without heji are skipped, and none of their rows are
     * added.
     */
    private void addOrders(List<OrderData> orderList) {
        List<OrderItemBean> tmpList = new ArrayList<>();
        for (OrderData orderData : orderList) {
            List<OrderGoodsBean> orderGoodsList = orderData.ddsp;
            List<OrderChildItemBean> orderChildList = new ArrayList<>();
            for (OrderGoodsBean orderGoods : orderGoodsList) {
                OrderChildItemBean child = new OrderChildItemBean(orderGoods.xlspMc,
                        orderGoods.xlxsjJe,
                        orderGoods.xlsptpLj,
                        orderGoods.xlspBm,
                        orderGoods.xlremark,
                        orderGoods.xlspMs,
                        orderGoods.xlspSl);
                orderChildList.add(child);
            }
            if (orderData.heji != null) {
                OrderItemBean parent = new OrderItemBean(orderData.xldtZt,
                        orderData.heji.zje,
                        orderData.heji.zsl,
                        orderData.xlddBm,
                        orderData.xltxstDz,
                        orderData.xlqxstBm,
                        orderData.xlddtkZt,
                        orderChildList
                );
                parent.setType(0);
                tmpList.add(parent);
                // each child row is cloned from the previous row; the footer is cloned from the last one
                OrderItemBean last = parent;
                for (int index = 0; index < last.getOrderChildItemList().size(); index++) {
                    OrderItemBean child = (OrderItemBean) last.clone();
                    child.setType(1);
                    child.setOrderPosition(index);
                    tmpList.add(child);
                    last = child;
                }
                OrderItemBean footer = (OrderItemBean) last.clone();
                footer.setType(2);
                tmpList.add(footer);
            }
        }
        // Relies on the currentPage field having been set to the reply's page just before this
        // call: page 1 replaces the rows and later pages append.
        if (currentPage == 1) {
            orderItems.clear();
        }
        orderItems.addAll(tmpList);
        // A full notify is used because a page-1 reply can replace every row.
        orderAdapter.notifyDataSetChanged();
    }
}
