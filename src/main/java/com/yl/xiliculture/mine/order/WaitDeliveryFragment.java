/*
 * Shows one user's orders of a given status as a paged, pull-to-refresh list and lets the user
 * open, cancel, pay for or ask a refund for an order. onActivityCreated reads the status argument
 * and the stored user code, then setupRecyclerView sends the first page request and wires the
 * scroll and click listeners. Each list reply goes through buildOrderItems, which turns orders
 * into rows held in orderItems; page 1 replaces the rows and later pages append. The page,
 * requestedPage and requestFinished fields decide when the next page may be fetched and when a
 * status update may be sent, and a successful update reloads from page 1.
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
import com.yl.xiliculture.mine.activity.OrderDetailActivity;
import com.yl.xiliculture.mine.list.OrderList.OrderAdapter;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderData;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderGoodsBean;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged order list. Each order is flattened into several adapter rows (head, one per goods item,
 * footer), so adapter positions index rows, not orders.
 * Serves the tab of the status it is given: "0" waits for payment (cancel and pay), "1" waits for
 * delivery (refund).
 */
public class WaitDeliveryFragment extends BaseFragment {

    /**
     * Inflated view, kept so onActivityCreated can find the child views after onCreateView
     * returns.
     */
    private View rootView;

    private ImageView emptyImage;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    /**
     * Rows shown by orderAdapter, which receives this list at construction; every change here is
     * followed by notifyDataSetChanged, and click callbacks index it with the adapter position.
     */
    List<OrderItemBean> orderItems = new ArrayList<>();
    private OrderAdapter orderAdapter;

    private int userCode;       // userCode identifies a user.
    private String status;      // Order status listed by this tab.

    /**
     * Next page to fetch: 1 at first, then one past the page of the last reply that was applied to
     * the rows.
     */
    private int page;
    /**
     * Page most recently handed to loadOrders; lowered by one when a list request fails or returns
     * no body, so the scroll listener may ask for that page again.
     */
    private int requestedPage;
    /**
     * Last visible adapter position, written in onScrolled and read when scrolling stops.
     */
    private int lastVisiblePosition;

    /**
     * Stores status under "order_status", which onActivityCreated reads back with getArguments; a
     * fragment built without this factory has no arguments to read.
     */
    public static WaitDeliveryFragment newInstance(String status) {
        WaitDeliveryFragment fragment = new WaitDeliveryFragment();
        Bundle args = new Bundle();
        args.putString("order_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    {
        // page equals requestedPage here, so scroll paging cannot start until page 1 has arrived
        // with data.
        page = 1;
        requestedPage = 1;
        lastVisiblePosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mine_order_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout = rootView.findViewById(R.id.mine_order_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.color_red, R.color.color_orange,
                R.color.color_yellow, R.color.color_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("WaitPaymentFragment", "onRefresh");
                // Posting with no delay runs the refresh on a later pass of the main looper, after
                // this listener returns.
                handler.postDelayed(refreshRunnable, 0);
            }
        });
        emptyImage = rootView.findViewById(R.id.no_order_image);
        // The status and the user code are set before setupRecyclerView, which sends the first
        // list request with both.
        status = getArguments().getString("order_status");
        loadUserCode();
        setupRecyclerView();
    }

    /**
     * Handler on the thread that creates the fragment, used here only to post refreshRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Pull-to-refresh body: reloads from page 1 when the device reports a network connection,
     * otherwise shows a toast and keeps the current rows.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    refreshOrders();
                } else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
            }
            // The spinner is stopped at once, without waiting for the reply, and also when the
            // fragment has no context.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Reset pages of the request of orders.
     * Fetch orders from the server.
     */
    private void refreshOrders() {
        // Both counters go back to 1 so the reply is treated as page 1 and replaces all rows;
        // requestFinished is not checked, so a refresh can start while another request is still
        // pending.
        page = 1;
        requestedPage = 1;
        loadOrders(userCode, page);
    }

    /**
     * Asks for confirmation before sending a status change. Only "4" and "9" select a message; any
     * other value, or null, returns without a dialog. The parameter status shadows the tab's
     * status field.
     */
    private void showConfirmDialog(String orderNo, String status) {
        if (status == null) {
            return;
        }
        String text = null;
        if (status.equals("4")) {
            text = "";
        } else if (status.equals("9")) {
            text = "";
        }
        if (text != null) {
            DialogUtils.showConfirmDialog(getActivity(), "", text, null, null, new ClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    DialogUtils.dismissDialog();
                    // The captured status picks the change that is sent; the cancel button does
                    // nothing, so the order is left unchanged.
                    if (status.equals("4")) {
                        updateOrderStatus(userCode, orderNo, "4");
                    } else if (status.equals("9")) {
                        updateOrderStatus(userCode, orderNo, "9");
                    }
                }

                @Override
                public void onCancelClick(View view) {
                }
            });
        }
    }

    /**
     * Sends a status change for one order. requestFinished is also cleared by loadOrders, so a tap
     * made while a page load or another update is pending is dropped without feedback. On a 200
     * code it shows the toast for that status and reloads from page 1.
     */
    private void updateOrderStatus(int userCode, String orderNo, final String status) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        ApiRequests.requestUpdateOrder(userCode, orderNo, status, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                LogUtils.debug("WaitPaymentFragment", response.code() + "");
                UpdateOrderResponse updateOrderResponse = (UpdateOrderResponse) response.body();
                if (updateOrderResponse != null) {
                    if (updateOrderResponse.code == 200) {
                        if (status != null) {
                            switch (status) {
                                case "4":
                                    Toast.makeText(getActivity(), R.string.text_order_success_quit, Toast.LENGTH_SHORT).show();
                                    break;
                                case "9":
                                    Toast.makeText(getActivity(), R.string.text_order_success_delete, Toast.LENGTH_SHORT).show();
                                    break;
                                case "3":
                                    Toast.makeText(getActivity(), R.string.text_ensure_take_delivery_success, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Reloads from page 1 so the rows show the server's list after the change.
                        refreshOrders();
                    } else {
                        // A non-200 reply shows the server's msg and leaves the rows as they are.
                        Toast.makeText(getActivity(), updateOrderResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("WaitPaymentFragment", response.toString() + "");
                }

                // Released on both reply outcomes so another update or a page request can start.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("WaitPaymentFragment", t.getMessage() + "");
                // A failed call leaves the rows untouched; only the flag is released.
                requestFinished = true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Load user code from shared-preference.
     */
    private void loadUserCode() {
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // -1 when no user code has been stored; if the fragment has no context the field keeps
            // its default of 0.
            userCode = preferences.getInt("yluseBm", -1);
            LogUtils.debug("WaitPaymentFragment", userCode + "getUserMsgFromSharedPreferences");
        }
    }

    /**
     * Initialize the recycler view and fetch orders.
     */
    private void setupRecyclerView() {
        // The first page is requested before orderAdapter and recyclerView are assigned below; the
        // reply handler uses both, so it depends on the reply being delivered after this method
        // returns.
        loadOrders(userCode, page);

        recyclerView = rootView.findViewById(R.id.mine_order_recycler_view);
        // Hidden until a reply shows whether there are rows; the reply handler then shows either
        // this list or emptyImage.
        recyclerView.setVisibility(View.GONE);
        // layoutManager of recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        orderAdapter = new OrderAdapter(orderItems, getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once scrolling stops near the end of the list
                // Loads more when the list comes to rest within two rows of its end. Example:
                // 12 rows, last visible position 10: 10 + 2 >= 12, so the next page is
                // requested. page > requestedPage holds only after the last requested page
                // arrived with data, so an empty page stops further paging until a refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 2) >= layoutManager.getItemCount()
                        && requestFinished
                        && page > requestedPage) {
                    // requestedPage catches up with page before the call, so idle events that come
                    // before the reply see page == requestedPage and send no second request.
                    requestedPage = page;
                    loadOrders(userCode, page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first attached child, or 0 when no rows are attached.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while that child's top is not above the list's
                // top edge, so a drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Click the entire item.
        orderAdapter.setRootClickListener(new OrderAdapter.OnRootClickListener() {
            @Override
            public void onRootClick(View view, int position) {
                // position is an adapter row, which may be an order's head, a goods row or its
                // footer; all of them are built from the same order bean, so any of them gives the
                // order's status and number.
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("order_status_type", orderItemBean.getOrderStatus());
                bundle.putString("order_no", orderItemBean.getOrderNo());
                launchActivity(bundle, OrderDetailActivity.class);
            }
        });

        orderAdapter.setPaymentListener(new OrderAdapter.OnPaymentListener() {
            @Override
            public void onCancelClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                // Cancelling goes through the confirmation dialog as status change "4".
                showConfirmDialog(orderItemBean.getOrderNo(), "4");
            }

            @Override
            public void onPayClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putDouble("payment_money", orderItemBean.getTotalMoney());
                bundle.putInt("user_code", userCode);
                bundle.putString("order_no", orderItemBean.getOrderNo());
                // The payment screen is opened by class name rather than a class reference, with
                // the row's money amount, the user code and the order number.
                startActivityByName(bundle, "com.yl.xiliculture.shoppingcart.activity.PaymentModeActivity");
            }
        });

        // Apply for a refund of the clicked order.
        orderAdapter.setItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                Gson gson = new Gson();
                // The whole row is serialized with Gson, so the refund screen receives the order
                // as JSON text.
                bundle.putString("drawback_order", gson.toJson(orderItemBean));
                launchActivity(bundle, ApplyDrawbackActivity.class);
            }
        });
    }

    /**
     * Fetch orders from the server.
     *
     * @param userCode the user code.
     * @param page     Page index.
     */
    private void loadOrders(int userCode, final int page) {
        // Cleared at send time; each path of both callbacks sets it back, and the scroll listener
        // and updateOrderStatus wait for that.
        requestFinished = false;
        // Asks for ten orders per page with the status this tab was created with.
        ApiRequests.requestOrderList(userCode, 10, page, status
                , new ApiRequests.ResponseCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                        LogUtils.debug("WaitPaymentFragment", response.code() + "");
                        GetOrderListResponse getOrderListResponse = (GetOrderListResponse) response.body();
                        if (getOrderListResponse != null) {
                            if (getOrderListResponse.code == 200) {
                                List<OrderData> orders = getOrderListResponse.lists;
                                // A null list skips the rows but still updates visibility below.
                                // Example: page 3 replies with no orders, so page stays 3, equal
                                // to requestedPage.
                                if (orders != null && (orders.size() > 0 || page == 1)) {
                                    // Qualified because the parameter page shadows the field. The field is
                                    // set to the page of this reply (an earlier reply to an overlapping
                                    // reload may have moved it on) and advances only after buildOrderItems
                                    // has run, so that method sees the page just received.
                                    WaitDeliveryFragment.this.page = page;
                                    buildOrderItems(orders);
                                    WaitDeliveryFragment.this.page++;
                                }

                            } else {
                                // A non-200 code keeps requestedPage, so, unlike a missing body or
                                // a failure, scrolling gets no retry and paging waits for a
                                // refresh.
                                Toast.makeText(getActivity(), getOrderListResponse.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                            // Lowering requestedPage makes page > requestedPage true again, so the
                            // next idle scroll near the end retries. Example: page 2 requested,
                            // requestedPage 2, no body: requestedPage becomes 1 and page 2 is
                            // asked again.
                            requestedPage--;
                            LogUtils.debug("WaitPaymentFragment", response.toString() + "");
                        }

                        // Decided from all accumulated rows: a later empty page keeps the list shown, and
                        // an empty page 1 has emptied it.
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
                        LogUtils.debug("WaitPaymentFragment", t.getMessage() + "");
                        requestFinished = true;
                        // Same retry rule as a missing body; rows and visibility are left as they
                        // were.
                        requestedPage--;
                    }
                });
    }

    /**
     * Parse response message from the server to accommodate RecyclerView with views.
     *
     * @param orderData List of orders fetched from the server.
     */
    private void buildOrderItems(List<OrderData> orderData) {
        // Rows for the whole reply are built in a local list and applied to orderItems in one step
        // at the end.
        List<OrderItemBean> list = new ArrayList<>();
        for (OrderData orderBean : orderData) {
            List<OrderGoodsBean> orderGoods = orderBean.ddsp;
            List<OrderChildItemBean> childItemBeans = new ArrayList<>();
            for (OrderGoodsBean goodsBean : orderGoods) {
                childItemBeans.add(new OrderChildItemBean(
                        goodsBean.xlspMc, goodsBean.xlxsjJe, goodsBean.xlsptpLj, goodsBean.xlspBm, goodsBean.xlremark,
                        goodsBean.xlspMs, goodsBean.xlspSl));
            }
            // An order without heji is dropped entirely, and the goods rows built for it above are
            // discarded.
            if (orderBean.heji == null) {
                continue;
            }
            OrderItemBean itemBean = new OrderItemBean(
                    orderBean.xldtZt, orderBean.heji.zje, orderBean.heji.zsl,
                    orderBean.xlddBm, orderBean.xltxstDz, orderBean.xlqxstBm,
                    orderBean.xlddtkZt, childItemBeans);
            // one header row, one row per goods item, then one footer row
            // Each body item is cloned from the previous item; the footer is cloned from the last one.
            // Example: an order with 3 goods yields 5 rows: head, bodies 0 to 2, footer.
            itemBean.setType(0);
            list.add(itemBean);
            // setOrderPosition records which goods item of the order a body row shows, counting
            // from 0.
            for (int i = 0; i < itemBean.getOrderChildItemList().size(); i++) {
                itemBean = (OrderItemBean) itemBean.clone();
                itemBean.setType(1);
                itemBean.setOrderPosition(i);
                list.add(itemBean);
            }
            // With no goods the loop does not run and the footer is cloned from the head, giving
            // two rows.
            itemBean = (OrderItemBean) itemBean.clone();
            itemBean.setType(2);
            list.add(itemBean);
        }
        // page holds the page of this reply, set by loadOrders just before the call: page 1
        // replaces all rows, any other page appends.
        if (page == 1) {
            orderItems.clear();
        }
        orderItems.addAll(list);
        // Full rebind, since a page 1 reply can change every row.
        orderAdapter.notifyDataSetChanged();
    }
}
