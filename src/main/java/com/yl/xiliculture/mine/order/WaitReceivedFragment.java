/*
 * Lists one user's orders with status "2" as a paged, pull-to-refresh list, and lets the user open
 * an order, view its logistics, confirm receipt or ask for a refund. onActivityCreated loads the
 * stored user code, then setupRecyclerView sends the first page request and wires the listeners;
 * each list reply is turned into rows by buildOrderItems. Page 1 replies replace the rows and
 * later pages append, while page, requestedPage and requestFinished decide when the scroll
 * listener may fetch the next page. Confirming receipt sends status "3" through updateOrderStatus,
 * which on success reloads from page 1.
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
import com.yl.xiliculture.mine.list.OrderList.OrderAdapter;
import com.yl.xiliculture.mine.list.OrderList.OrderChildItemBean;
import com.yl.xiliculture.mine.list.OrderList.OrderItemBean;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderData;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderGoodsBean;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each order becomes several rows, a head, one per goods item and a footer, so adapter positions
 * index rows, not orders.
 */
public class WaitReceivedFragment extends BaseFragment {

    private View rootView;

    private ImageView emptyImage;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    /**
     * Rows shown by the adapter, passed to it at construction and indexed by adapter position in
     * every click callback.
     */
    List<OrderItemBean> orderItems = new ArrayList<>();

    private OrderAdapter orderAdapter;

    private int userCode;

    /**
     * Next page to ask for; after each reply that is applied to the rows it is that reply's page
     * plus one.
     */
    private int page;
    /**
     * Last page handed to loadOrders by the scroll listener or a refresh; lowered by one on a
     * failed or bodiless reply so that page can be asked again.
     */
    private int requestedPage;
    /**
     * Set in onScrolled from the layout manager and read when scrolling stops.
     */
    private int lastVisiblePosition;

    /**
     * Takes no arguments, since loadOrders asks for status "2" itself.
     */
    public static WaitReceivedFragment newInstance() {
        return new WaitReceivedFragment();
    }

    {
        // With page equal to requestedPage, no scroll paging can happen until page 1 has arrived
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
                LogUtils.debug("WaitReceivedFragment", "onRefresh");
                // Posted with no delay, so the refresh runs on a later main-looper pass.
                handler.postDelayed(refreshRunnable, 0);
            }
        });
        emptyImage = rootView.findViewById(R.id.no_order_image);
        // The user code is read before setupRecyclerView, which sends the first request with it.
        loadUserCode();
        setupRecyclerView();
    }

    private Handler handler = new Handler();

    /**
     * Reloads from page 1 only when a network is reported; otherwise a toast is shown and the old
     * rows stay.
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
            // Stops the spinner immediately, before any reply arrives.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Resetting both counters makes the reply count as page 1, so buildOrderItems clears the rows
     * before adding.
     */
    private void refreshOrders() {
        page = 1;
        requestedPage = 1;
        loadOrders(userCode, page);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadUserCode() {
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // -1 if nothing is stored under that key; without a context the field stays 0.
            userCode = preferences.getInt("yluseBm", -1);
            LogUtils.debug("WaitReceivedFragment", userCode + "getUserMsgFromSharedPreferences");
        }
    }

    private void setupRecyclerView() {

        // The request starts before orderAdapter and recyclerView are assigned below; its reply
        // uses both, so it must be delivered after this method returns.
        loadOrders(userCode, page);

        recyclerView = rootView.findViewById(R.id.mine_order_recycler_view);
        // Kept hidden until a reply decides between this list and the empty image.
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        orderAdapter = new OrderAdapter(orderItems, getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 2) >= layoutManager.getItemCount()
                        && requestFinished
                        && page > requestedPage) {

                    // requestedPage is raised first, so idle events before the reply see page ==
                    // requestedPage and send nothing more. Example: 10 orders of 3 goods give 50
                    // rows; stopping at position 48 meets 48 + 2 >= 50, and with page 2 over
                    // requestedPage 1, page 2 is requested.
                    requestedPage = page;
                    loadOrders(userCode, page);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 0 when no rows are attached, which keeps refresh enabled on an empty list.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Refresh is enabled only while the topmost attached row's top edge is not above
                // the list's top.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        orderAdapter.setRootClickListener(new OrderAdapter.OnRootClickListener() {
            @Override
            public void onRootClick(View view, int position) {
                // Head, goods and footer rows of an order are built from the same order bean, so
                // any of its positions opens the same detail screen.
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("order_status_type", orderItemBean.getOrderStatus());
                bundle.putString("order_no", orderItemBean.getOrderNo());
                launchActivity(bundle, OrderDetailActivity.class);
            }
        });

        orderAdapter.setDeliveryListener(new OrderAdapter.OnDeliveryListener() {
            @Override
            public void onLogisticsClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                bundle.putString("order_no", orderItemBean.getOrderNo());
                // The logistics screen gets the user code and the order number.
                launchActivity(bundle, LogisticDetailActivity.class);
            }

            @Override
            public void onConfirmDeliveryClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                // Confirming receipt sends status "3" at once, without a confirmation dialog; the
                // call is dropped if a list or status request is still pending.
                updateOrderStatus(userCode, orderItemBean.getOrderNo(), "3");
            }
        });

        orderAdapter.setItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                // The row is serialized whole with Gson and passed as JSON text to the refund
                // screen.
                bundle.putString("drawback_order", new Gson().toJson(orderItemBean));
                launchActivity(bundle, ApplyDrawbackActivity.class);
            }
        });
    }

    /**
     * Sends one order's status change, guarded by requestFinished; loadOrders clears that flag
     * too, so no update is sent while a page load is pending.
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
                LogUtils.debug("WaitReceivedFragment", response.code() + "");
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
                        // A 200 code reloads from page 1 so the rows follow the change.
                        refreshOrders();
                    } else {
                        // A non-200 reply shows the server's msg and keeps the rows.
                        Toast.makeText(getActivity(), updateOrderResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("WaitReceivedFragment", response.toString() + "");
                }

                // Released on both reply outcomes.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("WaitReceivedFragment", t.getMessage() + "");
                // A failed call only releases the flag; the rows stay as they were.
                requestFinished = true;
            }
        });
    }

    private void loadOrders(int userCode, final int page) {
        requestFinished = false;
        // Ten orders per page with the fixed status "2".
        ApiRequests.requestOrderList(userCode, 10, page, "2"
                , new ApiRequests.ResponseCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                        LogUtils.debug("WaitReceivedFragment", response.code() + "");
                        GetOrderListResponse getOrderListResponse = (GetOrderListResponse) response.body();
                        if (getOrderListResponse != null) {
                            if (getOrderListResponse.code == 200) {
                                List<OrderData> orders = getOrderListResponse.lists;
                                // A reply for a page past 1 with no orders changes nothing,
                                // leaving page equal to requestedPage so scrolling stops asking;
                                // page 1 passes even when empty, so the rows are cleared.
                                if (orders != null && (orders.size() > 0 || page == 1)) {
                                    WaitReceivedFragment.this.page = page; // the page of this reply: 1 replaces the rows
                                    buildOrderItems(orders);
                                    // Advanced only after buildOrderItems, so that method still
                                    // sees this reply's page.
                                    WaitReceivedFragment.this.page++;
                                }

                            } else {
                                // A non-200 code leaves requestedPage alone, so scrolling brings
                                // no retry until a refresh.
                                Toast.makeText(getActivity(), getOrderListResponse.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                            // Dropping requestedPage by one re-opens the same page for the next
                            // idle scroll near the end.
                            requestedPage--;
                            LogUtils.debug("WaitReceivedFragment", response.toString() + "");
                        }

                        // Judged on all accumulated rows, so a failed later page keeps the list on
                        // screen.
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
                        LogUtils.debug("WaitReceivedFragment", t.getMessage() + "");
                        requestFinished = true;
                        // Same retry rule as a reply with no body.
                        requestedPage--;
                    }
                });
    }

    private void buildOrderItems(List<OrderData> orderData) {

        // Rows for the whole reply are collected here and applied to orderItems together.
        List<OrderItemBean> list = new ArrayList<>();
        for (OrderData orderBean : orderData) {
            List<OrderGoodsBean> orderGoods = orderBean.ddsp;
            List<OrderChildItemBean> childItemBeans = new ArrayList<>();
            for (OrderGoodsBean goodsBean : orderGoods) {
                childItemBeans.add(new OrderChildItemBean(
                        goodsBean.xlspMc, goodsBean.xlxsjJe, goodsBean.xlsptpLj, goodsBean.xlspBm, goodsBean.xlremark,
                        goodsBean.xlspMs, goodsBean.xlspSl));
            }
            // Orders without heji are skipped, together with the goods rows built for them above.
            if (orderBean.heji == null) {
                continue;
            }
            OrderItemBean itemBean = new OrderItemBean(
                    orderBean.xldtZt, orderBean.heji.zje, orderBean.heji.zsl,
                    orderBean.xlddBm, orderBean.xltxstDz, orderBean.xlqxstBm,
                    orderBean.xlddtkZt, childItemBeans);
            // one header row, one row per goods item, then one footer row
            itemBean.setType(0);
            list.add(itemBean);
            // Body rows are numbered from 0 with setOrderPosition to mark which goods item each
            // shows.
            for (int i = 0; i < itemBean.getOrderChildItemList().size(); i++) {
                itemBean = (OrderItemBean) itemBean.clone();
                itemBean.setType(1);
                itemBean.setOrderPosition(i);
                list.add(itemBean);
            }
            // The footer is cloned from the last body row, or from the head when the order has no
            // goods. Example: 2 goods give head, two bodies, footer.
            itemBean = (OrderItemBean) itemBean.clone();
            itemBean.setType(2);
            list.add(itemBean);
        }
        // page is the page of this reply here: 1 replaces every row, later pages append.
        if (page == 1) {
            orderItems.clear();
        }
        orderItems.addAll(list);
        // Full rebind after each reply, as row positions may all change.
        orderAdapter.notifyDataSetChanged();
    }
}
