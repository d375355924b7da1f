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
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged order list. Each order is flattened into several adapter rows (head, one per goods item,
 * footer), so adapter positions index rows, not orders.
 */
public class WaitDeliveryFragment extends BaseFragment {

    private View                    rootView;
    private SwipeRefreshLayout      refreshLayout;
    private ImageView               emptyImage;
    private RecyclerView            recyclerView;
    private OrderAdapter            orderAdapter;
    List<OrderItemBean> orderItems = new ArrayList<>();
    /**
     * page is the next page to fetch and advances only after a successful non-empty response.
     * requestedPage trails it until that page is asked for, and drops back by one on failure so
     * the page can be retried.
     */
    private int page = 1;       // Page index used to request the list of orders.
    private int requestedPage = 1;  // The page that was last requested.
    private int userCode;       // userCode identifies a user.

    private int lastVisiblePosition = 0; // The last visible position of the list

    private Handler handler = new Handler();

    public static WaitDeliveryFragment newInstance() {
        return new WaitDeliveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_order_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mine_order_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(
                R.color.color_red,
                R.color.color_orange,
                R.color.color_yellow,
                R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("WaitDeliveyFragment", "onRefresh");
                // Posting defers the work until after the refresh callback returns.
                // refreshRunnable stops the spinner as soon as the request is sent, not when it
                // answers.
                handler.postDelayed(refreshRunnable, 0);
            }
        });
        emptyImage = (ImageView) rootView.findViewById(R.id.no_order_image);
        loadUserCode();
        setupRecyclerView();
    }


    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The fragment may be detached by the time this runs; without a context neither the
            // network check nor the toast can be made.
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    refreshOrders();
                } else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
            }
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Reset pages of the request of orders.
     * Fetch orders from the server.
     */
    private void refreshOrders() {
        // Both go back to 1, so the scroll guard (page > requestedPage) stays closed until page 1
        // answers, and buildOrderItems replaces the list instead of appending.
        page = 1;
        requestedPage = 1;
        loadOrders(userCode, page);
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
            SharedPreferences pref = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // -1 when no user code is stored.
            userCode = pref.getInt("yluseBm", -1);
            LogUtils.debug("WaitDeliveyFragment", userCode + "getUserMsgFromSharedPreferences");
        }
    }

    /**
     * Initialize the recycler view and fetch orders.
     */
    private void setupRecyclerView() {
        // The response handler uses recyclerView and orderAdapter, which are assigned below; they
        // must be set before any response is handled.
        loadOrders(userCode, page);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mine_order_recycler_view);
        // Hidden until a response decides between the list and emptyImage.
        recyclerView.setVisibility(View.GONE);

        // layoutManager of recyclerView
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        orderAdapter = new OrderAdapter(orderItems, getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state is idle now.
                // Try to load next page if lastVisiblePosition is larger than threshold value
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more when the list comes to rest within two rows of its end. Example:
                    // 12 rows, last visible position 10: 10 + 2 >= 12, so the next page is
                    // requested.
                    if (lastVisiblePosition + 2 >= layoutManager.getItemCount()) {
                        if (backEnabled) {
                            // Holds only after the last requested page arrived with data, so an
                            // empty page stops further paging until a refresh. backEnabled blocks
                            // a second request while one is in flight.
                            if (page > requestedPage) {
                                requestedPage = page;
                                loadOrders(userCode, page);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    // Pull-to-refresh is allowed only while the first row's top edge is at or
                    // below the top, i.e. the list is at its start; an empty list always allows
                    // it.
                    refreshLayout.setEnabled(0 >= 0);
                } else {
                    refreshLayout.setEnabled(recyclerView.getChildAt(0).getTop() >= 0);
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Click the entire item.
        orderAdapter.setRootClickListener(new OrderAdapter.OnRootClickListener() {
            @Override
            public void onRootClick(View view, int position) {
                // Every row of an order is a clone holding the same order fields, so any row gives
                // that order's status and number.
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("order_status_type", orderItemBean.getOrderStatus());
                bundle.putString("order_no", orderItemBean.getOrderNo());
                launchActivity(bundle, OrderDetailActivity.class);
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
                // The whole row bean is passed on as a Gson JSON string.
                bundle.putString("drawback_order", gson.toJson(orderItemBean));
                launchActivity(bundle, ApplyDrawbackActivity.class);
            }
        });
    }

    /**
     * Fetch orders from the server.
     *
     * @param yluseBm  the user code.
     * @param page     Page index.
     */
    private void loadOrders(final int yluseBm, final int page) {
        // Cleared for the whole request and set again on both response paths, so the scroll
        // listener cannot start an overlapping load.
        backEnabled = false;
        ApiRequests.requestOrderList(yluseBm, 10, page, "1", new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse2(Call call, Response response) {
                LogUtils.debug("WaitDeliveyFragment", "返回信息" + response.code());
                GetOrderListResponse getOrderListResponse = (GetOrderListResponse) response.body();
                if (getOrderListResponse != null) {
                    if (getOrderListResponse.code == 200) {
                        List<OrderData> orderDataList =
                                getOrderListResponse.lists;
                        if (orderDataList != null && orderDataList.size() > 0) {
                            buildOrderItems(orderDataList);
                            // Qualified because the parameter page shadows the field. It advances
                            // only after buildOrderItems has run, so that method still sees the
                            // page just received.
                            WaitDeliveryFragment.this.page++;
                        }
                    } else {
                        // requestedPage is not rolled back here, so page equals requestedPage and
                        // scrolling will not re-request; a refresh resets both.
                        Toast.makeText(getActivity(), getOrderListResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    // Rolls back so page > requestedPage again, and the next idle scroll near the
                    // end retries the same page.
                    WaitDeliveryFragment.this.requestedPage--;
                    LogUtils.debug("WaitDeliveyFragment", "返回信息" + response.toString());
                }
                // Decided from all accumulated rows: a later empty page keeps the list shown, and
                // an empty response on refresh leaves the earlier rows in place.
                if (!orderItems.isEmpty()) {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                backEnabled = true;
            }

            @Override
            public void onFailure2(Call call, Throwable throwable) {
                Toast.makeText(getActivity(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("WaitDeliveyFragment", throwable.getMessage() + "失败信息");
                backEnabled = true;
                WaitDeliveryFragment.this.requestedPage--;
            }
        });
    }

    /**
     * Parse response message from the server to accommodate RecyclerView with views.
     *
     * @param orders List of orders fetched from the server.
     */
    private void buildOrderItems(List<OrderData> orders) {
        // Rows are collected first and added in one step, so the adapter is notified once.
        List<OrderItemBean> moreOrderItems = new ArrayList<>();
        for (OrderData orderData : orders) {
            List<OrderGoodsBean> goodsBeans = orderData.ddsp;
            List<OrderChildItemBean> orderChildItemBeans = new ArrayList<>();
            for (OrderGoodsBean goodsBean : goodsBeans) {
                OrderChildItemBean childItemBean =
                        new OrderChildItemBean(goodsBean.xlspMc,
                                goodsBean.xlxsjJe, goodsBean.xlsptpLj, goodsBean.xlspBm,
                                goodsBean.xlremark, goodsBean.xlspMs, goodsBean.xlspSl);
                orderChildItemBeans.add(childItemBean);
            }
            // Orders without heji are skipped entirely; their goods rows are built but dropped.
            if (orderData.heji != null) {
                OrderItemBean orderItemBean = new OrderItemBean(orderData.xldtZt,
                        orderData.heji.zje, orderData.heji.zsl,
                        orderData.xlddBm, orderData.xltxstDz,
                        orderData.xlqxstBm, orderData.xlddtkZt, orderChildItemBeans);
                orderItemBean.setType(0); // order head
                moreOrderItems.add(orderItemBean);

                // Each body item is cloned from the previous item; the footer is cloned from the last one.
                OrderItemBean lastItem = orderItemBean;
                // One body row per goods item, with orderPosition selecting the goods within the
                // order. Example: an order with 3 goods yields 5 rows: head, bodies 0 to 2,
                // footer.
                for (int i = 0; i < lastItem.getOrderChildItemList().size(); i++) {
                    OrderItemBean orderBodyItem = (OrderItemBean) lastItem.clone();
                    orderBodyItem.setType(1); // order body
                    orderBodyItem.setOrderPosition(i);
                    moreOrderItems.add(orderBodyItem);
                    lastItem = orderBodyItem;
                }

                OrderItemBean orderFooterItem = (OrderItemBean) lastItem.clone();
                orderFooterItem.setType(2); // order footer
                moreOrderItems.add(orderFooterItem);
            }
        }
        // page still holds the page just received; 1 means a first load or refresh, which replaces
        // the list.
        if (page == 1) {
            orderItems.clear();
        }
        orderItems.addAll(moreOrderItems);
        orderAdapter.notifyDataSetChanged();
    }

}
