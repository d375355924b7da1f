/*
 * Shows the goods of one category in a two-column grid, loaded from the server ten items per
 * request. The category name from the intent becomes the title, and its code is sent with each
 * request. Pull-to-refresh reaches reloadFirstPage, which resets currentPage to 1. Scrolling the
 * outer NestedScrollView to its bottom calls loadPage for the next page. The inherited
 * requestFinished flag allows one request at a time. The scroll listeners and the response handler
 * share currentPage, totalPages and lastVisiblePosition, and the handler keeps them up to date.
 */
package com.yl.xiliculture.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.GoodsAdapter;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeData;
import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeListBean;
import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GiveRelativesActivity extends BaseActivity {
    private static final String TAG = "GiveRelativesActivity";
    private NestedScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list for the grid. It is only cleared and appended in place, with
     * notifyDataSetChanged after each change, and item clicks index it by adapter position.
     */
    private List<Goods> goods = new ArrayList<>();
    /**
     * Number of the next page to request, starting at 1; each response with code 200 increments
     * it.
     */
    private int currentPage = 1;// 当前页
    /**
     * Index of the last grid item on screen, written by the RecyclerView scroll listener and read
     * by the load-more check.
     */
    private int lastVisiblePosition = 0;// 最后可见位置
    /**
     * Total pages reported by the server. It stays 0 until a response carries it, which blocks
     * load-more before the first page arrives, since 1 <= 0 fails.
     */
    private int totalPages = 0; // 总页数
    private GoodsAdapter adapter;
    /**
     * Category code from the intent; Bundle.getInt gives 0 when the extra is missing.
     */
    private int categoryCode;
    private Handler handler = new Handler();
    /**
     * Posted on pull-to-refresh. With no network it only shows a toast. In both cases the spinner
     * is stopped at once; progress of an actual request shows in loadPage's loading dialog
     * instead.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNetworkConnected(GiveRelativesActivity.this)) {
                reloadFirstPage();
            } else {
                Toast.makeText(GiveRelativesActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_relative_layout);
        //設置是否顯示返回鍵
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        String category = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            category = b.getString("give_relative_category");
            categoryCode = b.getInt("give_relative_category_code");
        }
        TitleBarLayout.setTitleText(category);

        refreshLayout = findViewById(R.id.give_relative_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow,
                R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onRefresh");
                // Posting with zero delay runs refreshRunnable in a later main-thread message
                // rather than inside the refresh callback.
                handler.postDelayed(refreshRunnable, 0);
            }
        });
        scrollView = findViewById(R.id.give_relative_scroll_view);
        setupViews();
    }

    private void setupViews() {
        // Starts loading page 1; the response handler later fills goods and notifies the adapter.
        reloadFirstPage();
        RecyclerView recyclerView = findViewById(R.id.give_relative_recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so the
        // load-more check below watches that view rather than the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);

        // 创建适配器
        adapter = new GoodsAdapter(goods, this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Taps that come too fast, as judged by ClickUtils, are ignored so the detail
                // screen opens only once.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Goods good = goods.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", good.getGoodsType());
                bundle.putInt("goods_code", good.getGoodsCode());
                // GiftDetailActivity receives the goods type and code of the tapped item.
                launchActivity(bundle, GiftDetailActivity.class);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // Swipe refresh is allowed only while the first laid-out child's top is at or
                    // below the list's top edge. For example, a top of -15 after scrolling
                    // disables it, and a top of 0 enables it.
                    int topRowVerticalPosition = recyclerView.getChildAt(0).getTop();
                    // 设置手势滑动可用与否
                    refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                } else {
                    // 设置手势滑动可用
                    refreshLayout.setEnabled(true);
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY ) {
                LogUtils.debug(TAG," mLastVisibleItem + 2 >= layoutManager.getItemCount():"
                        + String.valueOf(lastVisiblePosition + 2 >= layoutManager.getItemCount()));
                LogUtils.debug(TAG, "mIsDataReturned:" + String.valueOf(requestFinished));
                LogUtils.debug(TAG, "mCurrentPage <= mTotalPage:" + String.valueOf(currentPage <= totalPages));
                // 已滑动到底部、最后的项可见、数据已返回且当前页不超过总页数时加载下一页
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                        && lastVisiblePosition + 2 >= layoutManager.getItemCount()
                        && requestFinished
                        && currentPage <= totalPages) {
                    // Example: with a content child 3000 high in a scroll view 1800 high, the
                    // bottom is at scrollY 1200. With 20 items loaded, lastVisiblePosition 18
                    // passes because 20 >= 20. With totalPages 3, loading stops once currentPage
                    // reaches 4.
                    loadPage(currentPage);
                }
            }
        });
    }

    private void reloadFirstPage() {
        // Dropped while a page is in flight, like loadPage. Otherwise resets paging so the
        // response handler clears the old list before adding page 1.
        if (!requestFinished) {
            return;
        }
        currentPage = 1;
        loadPage(currentPage);
    }

    private void loadPage(int page) {
        // requestFinished is false while a request is in flight and set back to true on both
        // response and failure. Calls made in that window are dropped.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        // Requests page number page, with 10 items per page, for categoryCode.
        ApiRequests.requestGiveRelative(page, 10, categoryCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                GiveRelativeResponse giveResponse = (GiveRelativeResponse)response.body();
                if (giveResponse != null) {
                    // Only code 200 in the body counts as success. Other codes show the server's
                    // msg and leave currentPage unchanged, so the next trigger asks for the same
                    // page again.
                    if (giveResponse.code == 200) {
                        GiveRelativeData data = giveResponse.data;
                        if (data != null) {
                            if (data.other != null) {
                                LogUtils.debug(TAG, "总页数:" + data.other.totalPage);
                                LogUtils.debug(TAG, "总条数:" + data.other.totalResult);
                                // Overwritten by every response that carries it, so a changed
                                // server total applies at the next scroll check.
                                totalPages = data.other.totalPage;
                            }
                            List<GiveRelativeListBean> list = data.list;
                            List<Goods> tempList = new ArrayList<>();
                            // A non-empty page is appended. An empty page clears the grid and
                            // shows a toast only when it is page 1 or nothing is shown yet; an
                            // empty later page with items on screen changes nothing.
                            if (list != null && list.size() > 0) {
                                for (GiveRelativeListBean bean : list) {
                                    tempList.add(new Goods(bean.xlspMc, bean.xlxsjJe,
                                            bean.xlsptpLj, bean.xlspBm, bean.xlremark));
                                }
                                // Page 1 replaces the old list.
                                if ( currentPage == 1) {
                                    goods.clear();
                                }
                                goods.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            } else if (currentPage == 1 || goods.isEmpty()) {
                                // An empty page 1 empties the list too.
                                goods.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(GiveRelativesActivity.this, R.string.text_query_empty,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Advances even when data is null or the page came back empty. With
                        // totalPages 2 and an empty page 2, currentPage becomes 3 and load-more
                        // stops.
                        currentPage++;
                    } else {
                        Toast.makeText(GiveRelativesActivity.this, giveResponse.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GiveRelativesActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                // Every response path ends by closing the dialog and reopening the request gate;
                // onFailure does the same.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed call keeps currentPage, so the next bottom scroll or refresh asks for
                // the same page.
                Toast.makeText(GiveRelativesActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
}
