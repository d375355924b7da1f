/*
 * Shows a paged list of gift packages that the user can sort, view as a list or a two-column grid,
 * pull to refresh and scroll to load more. Each filter tap or refresh goes through reloadList,
 * which resets paging and calls requestByFilter. requestByFilter turns the selected filter and the
 * visible price arrow into a requestPackages call. The response callback appends items to
 * packageList, which the adapter shares, and advances page. The scroll listener set in
 * setupRecyclerView reads page, totalPages, lastVisiblePosition and the requestFinished flag to
 * decide when to fetch the next page.
 */
package com.yl.xiliculture.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.AllGoodsAdapter;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AllGiftsPackageModel.AllPackageListBean;
import com.yl.xiliculture.net.model.AllGiftsPackageModel.AllPackageListData;
import com.yl.xiliculture.net.model.AllGiftsPackageModel.AllPackageListResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AllGiftPackageActivity extends BaseActivity {
    private static final String TAG = "AllGiftPackageActivity";

    /**
     * The adapter is built on this same list instance, so it is only cleared and appended in place
     * and then the adapter is notified; swapping in a new list would leave the adapter showing the
     * old one.
     */
    private List<Goods> packageList = new ArrayList<>();

    /**
     * 筛选 0综合 1最新 2最热 3价格
     */
    private int selectedFilter = -1;
    /**
     * Next page to request, counted from 1. reloadList sets it back to 1, and it goes up by one
     * after every response with code 200, even one that carries no data.
     */
    private int page = 1;
    /**
     * 最后一个可见item的位置
     */
    private int lastVisiblePosition = 0;
    /**
     * 总页数
     */
    private int totalPages = 0;
    /**
     * 价格排序时沿用的排序类型，取自上一个筛选项: 0综合 1最热 2最新
     */
    private int priceSort = 0;

    private LinearLayout[] filterLayouts;

    private ImageView priceUpImg;
    private ImageView priceDownImg;
    private RelativeLayout layoutSelect;
    private ImageView layoutSelectImg;
    private TextView resultNumberText;
    private AllGoodsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();
    /**
     * Posted from the pull-to-refresh listener. It reloads with the current filter only when the
     * network is reachable, and it always stops the spinner, so a refresh with no network still
     * ends.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNetworkConnected(AllGiftPackageActivity.this)) {
                reloadList(selectedFilter);
            } else {
                Toast.makeText(AllGiftPackageActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_gift_package_layout);

        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleText(R.string.text_all_package_gifts);
        TitleBarLayout.setTitleRightTextVisibility(false);

        swipeRefreshLayout = findViewById(R.id.all_package_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onRefresh");
                // A zero delay still runs the runnable on a later pass of the main looper, not
                // inside the listener call.
                handler.postDelayed(refreshRunnable, 0);
            }
        });

        layoutSelect = findViewById(R.id.layout_select);
        layoutSelect.setVisibility(View.GONE);

        resultNumberText = findViewById(R.id.all_result_number_text);

        adapter = new AllGoodsAdapter(packageList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 2);

        layoutSelectImg = findViewById(R.id.layout_select_img);
        // The image's selected state records the current layout: selected means grid. Each tap
        // swaps the layout manager and flips the state.
        layoutSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutSelectImg.isSelected()) {
                    setupRecyclerView(linearLayoutManager);
                    layoutSelectImg.setSelected(false);
                } else {
                    setupRecyclerView(gridLayoutManager);
                    layoutSelectImg.setSelected(true);
                }
            }
        });

        initFilterViews();

        setupRecyclerView(linearLayoutManager);

        // The initial load comes from this simulated tap on the first filter (综合). Because
        // selectedFilter is still -1, no earlier filter is deselected, and the tap calls
        // reloadList(0).
        filterLayouts[0].performClick();
    }

    private void initFilterViews() {
        LinearLayout filterLayout = findViewById(R.id.filter_layout);
        // The filter bar starts hidden; the performClick in onCreate still fires its listeners.
        filterLayout.setVisibility(View.GONE);

        priceUpImg = findViewById(R.id.price_up_img);
        priceDownImg = findViewById(R.id.price_down_img);

        final int[] ids = new int[]{
                R.id.comprehensive_filter_layout,
                R.id.up_to_date_filter_layout,
                R.id.hottest_filter_layout,
                R.id.price_filter_layout
        };
        filterLayouts = new LinearLayout[ids.length];
        for (int i = 0; i < ids.length; i++) {
            filterLayouts[i] = findViewById(ids[i]);
            final int index = i;
            filterLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before moving to the new filter, priceSort saves the old one's sort type
                    // (综合→0, 最新→2, 最热→1), so a later price sort keeps that ordering. Tapping price
                    // again while it is already selected falls to default and leaves priceSort
                    // unchanged.
                    if (selectedFilter != -1) {
                        filterLayouts[selectedFilter].setSelected(false);
                        switch (selectedFilter) {
                            case 0:
                                priceSort = 0;
                                break;
                            case 1:
                                priceSort = 2;
                                break;
                            case 2:
                                priceSort = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    filterLayouts[index].setSelected(true);
                    selectedFilter = index;

                    //价格排序
                    if (index == ids.length - 1) {
                        if (priceUpImg.getVisibility() == View.VISIBLE) {
                            priceUpImg.setVisibility(View.GONE);
                            priceDownImg.setVisibility(View.VISIBLE);
                        } else if (priceDownImg.getVisibility() == View.VISIBLE) {
                            priceUpImg.setVisibility(View.VISIBLE);
                            priceDownImg.setVisibility(View.GONE);
                        } else {
                            priceDownImg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        priceUpImg.setVisibility(View.GONE);
                        priceDownImg.setVisibility(View.GONE);
                    }


                    selectedFilter = index;
                    reloadList(selectedFilter);
                }
            });
        }
    }

    /**
     * The parameter hides the field of the same name; callers pass the field. Clearing and
     * notifying before the request makes the old rows disappear at once instead of after the
     * response.
     */
    private void reloadList(int selectedFilter) {
        if (packageList != null) {
            packageList.clear();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        requestByFilter(selectedFilter);
    }

    /**
     * Every request asks for 10 items per page. For 综合, 最新 and 最热 the order argument is 1, and the
     * sort type is 0, 2 and 1. For price, the visible arrow sets the order (up → 1, down → 2) and
     * priceSort sets the sort type. If neither arrow is showing, no request is sent.
     */
    private void requestByFilter(int selectedFilter) {
        switch (selectedFilter) {
            case 0:
                requestPackages(page, 10, "", 1, 0);
                break;
            case 1:
                requestPackages(page, 10, "", 1, 2);
                break;
            case 2:
                requestPackages(page, 10, "", 1, 1);
                break;
            case 3:
                if (priceUpImg.getVisibility() == View.VISIBLE) {
                    requestPackages(page, 10, "", 1, priceSort);
                } else if (priceDownImg.getVisibility() == View.VISIBLE) {
                    requestPackages(page, 10, "", 2, priceSort);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called again on every layout toggle, so it sets the adapter, click listener and scroll
     * listener each time. GridLayoutManager extends LinearLayoutManager, so the same code serves
     * both, and the captured layoutManager is whichever one is active.
     */
    private void setupRecyclerView(final LinearLayoutManager layoutManager) {
        RecyclerView recyclerView = this.findViewById(R.id.all_gift_package_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AllGoodsAdapter.OnAllGoodsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that come too close together are dropped, so one double tap cannot open the
                // detail screen twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Goods goods = packageList.get(position);
                Bundle data = new Bundle();
                data.putString("goods_type", goods.getGoodsType());
                data.putInt("goods_code", goods.getGoodsCode());
                launchActivity(data, GiftDetailActivity.class);
            }
        });
        //加载更多
        recyclerView.clearOnScrollListeners();   // 切换布局时去掉旧布局管理器的监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //已经停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 2 >= layoutManager.getItemCount() && requestFinished) {
                    // page is already the next page to fetch. With totalPages = 3, pages 2 and 3
                    // are requested; page then becomes 4 and loading stops.
                    if (page <= totalPages) {
                        requestByFilter(selectedFilter);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //仅在列表顶部时允许下拉刷新
                int firstVisibleItemTop = 0;
                // With no children the top stays 0, so refresh stays enabled on an empty list.
                // Once the first row scrolls above the top edge its top turns negative, and
                // pull-to-refresh is disabled.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstVisibleItemTop = recyclerView.getChildAt(0).getTop();
                }
                swipeRefreshLayout.setEnabled(firstVisibleItemTop >= 0);

                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void requestPackages(int page, int pageSize, String keyword, int ascOrDesc, int sortType) {
        // While this is false, the scroll listener will not start another page. Both callbacks set
        // it back to true after dismissing the loading dialog.
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestAllPackages(page, pageSize, keyword, ascOrDesc, sortType, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                AllPackageListResponse listResponse = (AllPackageListResponse) response.body();
                if (null != listResponse) {
                    if (listResponse.code == 200) {
                        AllPackageListData data = listResponse.data;
                        if (data != null) {
                            if (data.other != null) {
                                LogUtils.debug(TAG, "总页数:" + data.other.totalPage);
                                LogUtils.debug(TAG, "总条数:" + data.other.totalResult);
                                totalPages = data.other.totalPage;
                                // The count shown is the server's total number of results, not the
                                // number of items loaded so far.
                                resultNumberText.setText(String.valueOf(data.other.totalResult) + getResources().getString(R.string.text_number_result));
                            }

                            List<AllPackageListBean> list = data.list;
                            if (list != null) {
                                List<Goods> goodsList = new ArrayList<>();
                                for (AllPackageListBean bean : list) {
                                    // Every item is tagged with the type "lhtc". The item click
                                    // handler sends that tag with the code to the detail screen.
                                    Goods goods = new Goods(bean.xllhtcMc, bean.xllhtcxsjJe, bean.xllhtctpLj, bean.xllhtcBm, "lhtc");
                                    goodsList.add(goods);
                                }
                                // For page 1 the list is emptied again before appending, so a
                                // first page always starts the list fresh. Later pages are added
                                // after the existing items.
                                if (AllGiftPackageActivity.this.page == 1) {
                                    packageList.clear();
                                }
                                packageList.addAll(goodsList);
                                adapter.notifyDataSetChanged();
                            } else if (packageList.isEmpty()) {
                                Toast.makeText(AllGiftPackageActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                            }
                        }

                        AllGiftPackageActivity.this.page++;

                    } else {
                        Toast.makeText(AllGiftPackageActivity.this, listResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AllGiftPackageActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }

                // The layout toggle is shown only when there are items to lay out, and this is
                // checked after every response, including failed ones.
                if (packageList.isEmpty()) {
                    layoutSelect.setVisibility(View.GONE);
                } else {
                    layoutSelect.setVisibility(View.VISIBLE);
                }

                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(AllGiftPackageActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }
}
