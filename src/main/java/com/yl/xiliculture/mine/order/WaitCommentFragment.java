/*
 * One order-list page, loading orders of type "3" for the user stored in the "userInfo"
 * preferences. onActivityCreated sets up pull-to-refresh, reads the user id and builds the list,
 * then onStart loads page 1, and scrolling near the bottom loads further pages. appendOrders turns
 * each order into a header row, one row per item and a footer row. That lets any adapter position
 * map back to an OrderItemBean for the row buttons, which open detail, logistics, comment and
 * refund screens or confirm a status update. List and update requests share the base class's
 * requestFinished flag.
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
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.listener.ClickListener;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WaitCommentFragment extends BaseFragment {
    /**
     * Flat row list shared with OrderAdapter by reference. appendOrders fills it and clears it
     * only when a page-1 reply arrives.
     */
    List<OrderItemBean> orderItems = new ArrayList<>();
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    /**
     * page is the next page to load, and lastRequestedPage is the highest page requested so far.
     * Scrolling requests a page only while page is larger, so a reply with no rows leaves the two
     * equal and stops further loads until a reload.
     */
    private int userCode, page = 1, lastVisiblePosition, lastRequestedPage = 1;
    private Handler refreshHandler = new Handler();
    /**
     * Posted with no delay from onRefresh, so it runs after that callback returns. It only starts
     * the reload: the spinner stops at once rather than when the reply arrives, and it also stops
     * when there is no context or no network.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    reloadOrders();
                } else
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    };

    public static WaitCommentFragment newInstance() {
        return new WaitCommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_order_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = rootView.findViewById(R.id.mine_order_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("WaitCommentFragment", "onRefresh");
                refreshHandler.postDelayed(refreshRunnable, 0);
            }
        });

        emptyImage = rootView.findViewById(R.id.no_order_image);

        // Must run before onStart's reloadOrders, which sends userCode; onActivityCreated comes
        // first, so the id is set in time.
        loadUserCode();

        setupRecyclerView();
    }

    /**
     * Resets both counters to 1, so the reply replaces every row (appendOrders clears on page 1)
     * and scroll loading restarts from page 2.
     */
    private void reloadOrders() {
        page = 1;
        lastRequestedPage = 1;
        requestOrderList(userCode, page);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning from the screens the row buttons open
        // shows a fresh first page.
        reloadOrders();
    }

    private void loadUserCode() {
        // Without a context, userCode stays at its field default of 0.
        if (getContext() == null)
            return;
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userCode = sharedPreferences.getInt("yluseBm", -1);
        LogUtils.debug("WaitCommentFragment", userCode + "getUserMsgFromSharedPreferences");
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.mine_order_recycler_view);
        // Hidden until a reply brings rows; requestOrderList toggles it against emptyImage.
        recyclerView.setVisibility(View.GONE);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        orderAdapter = new OrderAdapter(orderItems, getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling stops with the last visible row within two of the end.
                // For example, 30 rows with the last visible position at 28 gives 30 >= 30.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 2 >= linearLayoutManager.getItemCount()) {
                    // requestFinished keeps to one list request at a time. page >
                    // lastRequestedPage prevents asking twice for the same page: after page 1
                    // loads, page is 2 and lastRequestedPage is 1, so page 2 is asked for once.
                    if (requestFinished && page > lastRequestedPage) {
                        lastRequestedPage = page;
                        requestOrderList(userCode, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top of the first attached row, or 0 when no rows are attached.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while that row's top edge is not above the
                // list's top, so a downward drag mid-list scrolls instead of refreshing.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        orderAdapter.setRootClickListener(new OrderAdapter.OnRootClickListener() {
            @Override
            public void onRootClick(View view, int position) {
                // Header, item and footer rows of an order all carry the same order fields, so any
                // of their positions gives the right order.
                OrderItemBean orderItemBean = orderItems.get(position);
                String orderStatus = orderItemBean.getOrderStatus();
                String orderNo = orderItemBean.getOrderNo();
                Bundle bundle = new Bundle();
                bundle.putString("order_status_type", orderStatus);
                bundle.putString("order_no", orderNo);
                launchActivity(bundle, OrderDetailActivity.class);
            }
        });
        orderAdapter.setOrderActionListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onLeftClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                OrderItemBean orderItemBean = orderItems.get(position);
                // Asks for confirmation before sending status "9" for this order.
                confirmOrderAction(orderItemBean.getOrderNo(), "9");
            }

            @Override
            public void onMiddleClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                bundle.putString("order_no", orderItemBean.getOrderNo());
                launchActivity(bundle, LogisticDetailActivity.class);
            }

            @Override
            public void onRightClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                bundle.putString("order_no", orderItemBean.getOrderNo());
                // The row bean travels as a Gson JSON string under "comment_goods_list", since the
                // bundle carries it only as a string.
                String jsonStr = new Gson().toJson(orderItemBean);
                LogUtils.debug("WaitCommentFragment", "jsonStr:" + jsonStr);
                bundle.putString("comment_goods_list", jsonStr);
                launchActivity(bundle, WaitCommentActivity.class);
            }
        });
        orderAdapter.setItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick())
                    return;
                //申请退货
                OrderItemBean orderItemBean = orderItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("user_code", userCode);
                String jsonStr = new Gson().toJson(orderItemBean);
                // Same JSON hand-off for the refund screen, under the key "drawback_order".
                bundle.putString("drawback_order", jsonStr);
                launchActivity(bundle, ApplyDrawbackActivity.class);
            }
        });
    }

    /**
     * Only "4" and "9" open a dialog; any other status, or null, does nothing. On confirm, the
     * same status is sent through requestUpdateOrder.
     */
    private void confirmOrderAction(String orderNo, String status) {
        if (status == null)
            return;
        String text = null;
        if (status.equals("4"))
            text = "";
        else if (status.equals("9"))
            text = "";
        if (text != null)
            DialogUtils.showConfirmDialog(getActivity(), "", text, null, null, new ClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    DialogUtils.dismissDialog();
                    if (status.equals("4"))
                        requestUpdateOrder(userCode, orderNo, "4");
                    else if (status.equals("9"))
                        requestUpdateOrder(userCode, orderNo, "9");
                }

                @Override
                public void onCancelClick(View v) {

                }
            });
    }

    private void requestUpdateOrder(final int userCode, final String orderNo, final String status) {
        // Shares the flag with requestOrderList. An update is ignored while any request is
        // pending, and scroll loading waits while an update is pending.
        if (!requestFinished)
            return;
        requestFinished = false;

        ApiRequests.requestUpdateOrder(userCode, orderNo, status, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                LogUtils.debug("WaitCommentFragment", response.code() + "");
                UpdateOrderResponse updateOrderResponse = (UpdateOrderResponse) response.body();
                if (updateOrderResponse != null) {
                    // On 200, the status picks the toast ("4", "9" or "3"; any other status shows
                    // none), and the list reloads from page 1 so the changed order's rows update
                    // or disappear.
                    if (updateOrderResponse.code == 200) {
                        if (status != null)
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
                            }
                        reloadOrders();
                    } else
                        Toast.makeText(getActivity(), updateOrderResponse.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("WaitCommentFragment", response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("WaitCommentFragment", t.getMessage() + "");
                requestFinished = true;
            }
        });
    }

    /**
     * No requestFinished check here, because onStart, pull-to-refresh and the update callback call
     * this method directly; only the scroll path checks the flag first.
     */
    private void requestOrderList(final int userCode, final int page) {
        requestFinished = false;

        ApiRequests.requestOrderList(userCode, 10, page, "3", new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null) { requestFinished = true; return; } // the screen was left: no context for a toast
                LogUtils.debug("WaitCommentFragment", response.code() + "");
                GetOrderListResponse getOrderListResponse = (GetOrderListResponse) response.body();
                if (getOrderListResponse != null) {
                    if (getOrderListResponse.code == 200) {
                        List<OrderData> data = getOrderListResponse.lists;
                        // Rows are taken when the list is non-empty, or on page 1 even when it is
                        // empty, so a reload with no orders still clears the old rows. An empty
                        // later page changes nothing and leaves page equal to lastRequestedPage.
                        if (data != null && (data.size() > 0 || page == 1)) {
                            LogUtils.debug("WaitCommentFragment", data.toString());
                            WaitCommentFragment.this.page = page; // the page of this reply: 1 replaces the rows
                            appendOrders(data);
                            // After page n is added, page becomes n + 1, the next page scrolling
                            // will ask for.
                            WaitCommentFragment.this.page++;
                        }
                    } else
                        Toast.makeText(getActivity(), getOrderListResponse.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    // A null body gives back the page reservation, and the failure callback does
                    // the same, so the same page is asked for again on the next idle scroll. For
                    // example, a failed page 2 lowers lastRequestedPage from 2 to 1 while page
                    // stays 2.
                    lastRequestedPage--;
                    LogUtils.debug("WaitCommentFragment", response.toString());
                }

                // The empty state is re-evaluated after every reply, errors included, from the
                // rows currently held.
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
                LogUtils.debug("WaitCommentFragment", t.getMessage() + "");
                requestFinished = true;
                lastRequestedPage--;
            }
        });
    }

    /**
     * Flattens orders into rows: a header of type 0, one row of type 1 per item with its index set
     * through setOrderPosition, then a footer of type 2. For example, an order with two items
     * becomes four rows: 0, 1 (0), 1 (1), 2. Orders whose heji is null add no rows.
     */
    private void appendOrders(List<OrderData> orderDataList) {
        List<OrderItemBean> newOrderList = new ArrayList<>();
        for (OrderData orderData : orderDataList) {
            List<OrderGoodsBean> orderGoodsBeanList = orderData.ddsp;
            List<OrderChildItemBean> orderChildItemList = new ArrayList<>();
            // Copies each item's fields into a child bean, keeping the server's order.
            for (OrderGoodsBean orderGoodsBean : orderGoodsBeanList)
                orderChildItemList.add(new OrderChildItemBean(orderGoodsBean.xlspMc, orderGoodsBean.xlxsjJe, orderGoodsBean.xlsptpLj,
                        orderGoodsBean.xlspBm, orderGoodsBean.xlremark, orderGoodsBean.xlspMs, orderGoodsBean.xlspSl));
            if (orderData.heji != null) {
                OrderItemBean orderItemBean = new OrderItemBean(
                        orderData.xldtZt,
                        orderData.heji.zje,
                        orderData.heji.zsl,
                        orderData.xlddBm,
                        orderData.xltxstDz,
                        orderData.xlqxstBm,
                        orderData.xlddtkZt,
                        orderChildItemList);
                orderItemBean.setType(0);
                newOrderList.add(orderItemBean);
                for (int i = 0; i < orderItemBean.getOrderChildItemList().size(); i++) {
                    // Each row is a clone of the previous one with only its type and position
                    // changed, so all rows of an order hold the same order fields.
                    orderItemBean = (OrderItemBean) orderItemBean.clone();
                    orderItemBean.setType(1);
                    orderItemBean.setOrderPosition(i);
                    newOrderList.add(orderItemBean);
                }
                orderItemBean = (OrderItemBean) orderItemBean.clone();
                orderItemBean.setType(2);
                newOrderList.add(orderItemBean);
            }
        }
        // page was set to this reply's page just before this call, so only a page-1 reply drops
        // the old rows.
        if (page == 1)
            orderItems.clear();
        orderItems.addAll(newOrderList);
        // Full refresh, since the earlier rows may have been cleared.
        orderAdapter.notifyDataSetChanged();
    }
}
