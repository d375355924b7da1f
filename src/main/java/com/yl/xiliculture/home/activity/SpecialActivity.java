/*
 * Shows a promotion banner image and a two-column grid of goods for one special, loaded page by
 * page. onCreate reads the banner URL and special code from the extras, requests page 1, and
 * builds the grid. requestSpecials fills the shared items list, replacing it on page 1 and
 * appending after that. The grid sits inside a NestedScrollView whose scroll listener asks for the
 * next page at the bottom. Pull-to-refresh schedules refreshTask, which resets the page to 1. The
 * requestFinished flag keeps paging requests from overlapping.
 */
package com.yl.xiliculture.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.HomepageImageModel.SpecialListBean;
import com.yl.xiliculture.net.model.HomepageImageModel.SpecialListData;
import com.yl.xiliculture.net.model.HomepageImageModel.SpecialResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 促销专题
 */
public class SpecialActivity extends BaseActivity {
    /**
     * Created in initList over the items list; the response handler calls notifyDataSetChanged on
     * it after changing items.
     */
    private GoodsSimpleAdapter specialAdapter;
    private SwipeRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    /**
     * Shared with specialAdapter; item clicks read it by adapter position.
     */
    private List<Goods> items = new ArrayList<>();

    //当前页码
    private int currentPage = 1;
    /**
     * Set in the grid's onScrolled and read by the scroll view listener to tell whether the end of
     * the grid is showing.
     */
    private int lastVisiblePosition = 0;

    // 总页数
    private int totalPages = 0;

    /**
     * Bundle.getInt gives 0 when the "homepage_banner_special_code" extra is missing, so 0 is then
     * sent as the special code.
     */
    private int specialCode;

    /**
     * Runs refreshTask after a delay; onDestroy removes any refreshTask still pending on it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_layout);

        ImageView backImg = findViewById(R.id.special_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialActivity.this.finish();
            }
        });

        refreshLayout = findViewById(R.id.special_swipe_refresh_layout);
        /* SwipeRefreshLayout设置圆形进度条背景色 */
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        /* SwipeRefreshLayout设置圆形进度条颜色变化 */
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("SpecialActivity", "onRefresh");
                // refreshTask runs 1000 ms after the pull gesture.
                handler.postDelayed(refreshTask, 1000);
            }
        });

        Intent intent = getIntent();
        String url = null;

        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Without extras url stays null and is still handed to Glide.
            url = bundle.getString("homepage_banner_special_img_url", null);

            specialCode = bundle.getInt("homepage_banner_special_code");
        }

        ImageView specialImg = findViewById(R.id.special_img);
        Glide.with(this).load(url).into(specialImg);

        scrollView = findViewById(R.id.special_scroll_view);

        // The first page is requested before initList creates specialAdapter, and the response
        // handler uses that adapter.
        requestSpecials(specialCode, currentPage, 10);

        initList();
    }

    /**
     * Clears requestFinished and shows a loading dialog, then requests one page of the special.
     * Both callbacks dismiss the dialog and set requestFinished back to true, which lets the
     * scroll view listener send the next request.
     */
    private void requestSpecials(int specialCode, int page, int pageSize) {
        requestFinished = false;
        DialogUtils.showLoadingDialog(SpecialActivity.this, getResources().getString(R.string.text_data_loading));
        /** 请求专题列表 */
        ApiRequests.requestSpecialList(specialCode, page, pageSize,
                new ApiRequests.ResponseCallback() {
                    @Override
                    public void onResponse(Call call, final Response response) {
                        LogUtils.debug("SpecialActivity", "返回信息" + response.code());
                        SpecialResponse specialResponse = (SpecialResponse) response.body();
                        if (specialResponse != null) {
                            LogUtils.debug("SpecialActivity", "返回信息" + specialResponse.msg);
                            if (specialResponse.code == 200) {
                                SpecialListData specialData = specialResponse.data;

                                if (specialData != null) {
                                    /** 如果总页数不为空, 赋值给总页变量 */
                                    if (specialData.other != null) {
                                        LogUtils.debug("SpecialActivity", "总页数:" + specialData.other.totalPage);
                                        LogUtils.debug("SpecialActivity", "总条数:" + specialData.other.totalResult);

                                        totalPages = specialData.other.totalPage;
                                    }

                                    List<SpecialListBean> list = specialData.list;
                                    List<Goods> newItems = new ArrayList<>();

                                    if (list != null) {
                                        for (SpecialListBean bean : list) {
                                            newItems.add(new Goods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj, bean.xlspBm, bean.xlremark));
                                        }

                                        /** 第一页清空旧的，加载新的 */
                                        if (currentPage == 1) {
                                            items.clear();
                                        }

                                        // New goods go after the kept ones, except on page 1,
                                        // where the clear above makes them replace the list.
                                        items.addAll(newItems);
                                        specialAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // The "empty" toast is shown only when no goods are listed
                                    // yet.
                                    if (items.isEmpty()) {
                                        Toast.makeText(SpecialActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Advances on every code-200 response, even without data. Example:
                                // with totalPages 2, after pages 1 and 2 load currentPage is 3,
                                // and the bottom check stops paging.
                                currentPage++;
                            } else {
                                // A non-200 code keeps currentPage, so the same page is requested
                                // next time.
                                Toast.makeText(SpecialActivity.this, specialResponse.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SpecialActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                            LogUtils.debug("SpecialActivity", "返回信息" + response.toString());
                        }

                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        Toast.makeText(SpecialActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                        LogUtils.debug("SpecialActivity", throwable.getMessage() + "失败信息");

                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }
                });
    }

    private void initList() {
        RecyclerView recyclerView = findViewById(R.id.special_recycler_view);
        // 设置布局管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        specialAdapter = new GoodsSimpleAdapter(items, this);
        recyclerView.setAdapter(specialAdapter);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so paging is
        // detected by its listener rather than by this RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);

        specialAdapter.setListener(new GoodsSimpleAdapter.OnGoodsSimpleClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // The position indexes items directly because the adapter draws that list.
                Goods item = items.get(adapterPosition);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", item.getGoodsType());
                bundle.putInt("goods_code", item.getGoodsCode());

                launchActivity(bundle, GiftDetailActivity.class);
            }
        });

        //        为RecyclerView的滚动事件添加监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * deltaX 轨迹点x差值
             * deltaY 轨迹点y差值
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);

//                RecyclerView为空或者他的子项数为0，那么就取0
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                /** Check 1 — Y-Offset 查看的内部的第一个子项是否完全可见 **/
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // Kept for the scroll view listener, which checks it against the item count.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                LogUtils.debug("SpecialActivity", "dy>0:" + String.valueOf(deltaY > 0));
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.debug("SpecialActivity", String.format(" mLastVisibleItem + 2 >= layoutManager.getItemCount():%s",
                        String.valueOf(lastVisiblePosition + 2 >= layoutManager.getItemCount())));
                LogUtils.debug("SpecialActivity", "mIsDataReturned:" + String.valueOf(requestFinished));
                LogUtils.debug("SpecialActivity", "mCurrentPage <= mTotalPage:" + String.valueOf(currentPage <= totalPages));

                // 滚动到底部且接近列表末尾时加载下一页
                if (scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())
                        && (lastVisiblePosition + 2 >= layoutManager.getItemCount())
                        && requestFinished
                        && currentPage <= totalPages) {
                    requestSpecials(specialCode, currentPage, 10);
                }
            }
        });
    }

    /**
     * When the device is online, it resets currentPage to 1 and requests page 1, so the response
     * replaces the list. It stops the refresh spinner right after sending the request, without
     * waiting for the response.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (isNetworkConnected(SpecialActivity.this)) {
                currentPage = 1;
                requestSpecials(specialCode, currentPage, 10);
            } else {
                Toast.makeText(SpecialActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull-to-refresh task still pending must not run on the finished screen.
        handler.removeCallbacks(refreshTask);
    }
}
