/*
 * Lists the goods the logged-in user has viewed, grouped by view date, in a three-column grid. The
 * user code comes from the userInfo preferences. loadHistory runs on every onStart and again one
 * second after a pull-to-refresh, guarded by requestFinished so only one request runs at a time.
 * The response is flattened into one list in which each date contributes a header row followed by
 * its goods, and the adapter reads that list. Tapping a row opens the goods detail screen by class
 * name.
 */
package com.yl.xiliculture.mine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.history.HistoryAdapter;
import com.yl.xiliculture.mine.list.history.HistoryGoods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.BrowseHistoryModel.BrowseHistoryBean;
import com.yl.xiliculture.net.model.BrowseHistoryModel.BrowseHistoryData;
import com.yl.xiliculture.net.model.BrowseHistoryModel.BrowseHistoryResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的足迹：按浏览日期分组显示浏览过的商品
 */
public class BrowseHistoryActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private HistoryAdapter adapter;
    private List<HistoryGoods> histories = new ArrayList<>();
    /**
     * -1 when no user code is stored in preferences; that value is still sent to the server.
     */
    private int userCode;
    /**
     * Created on the UI thread during field initialisation, so the delayed refresh runs on that
     * thread and can touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_history_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setTitleText(R.string.text_browse_history);

        refreshLayout = findViewById(R.id.browse_history_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange,
                R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load is deferred by 1000 ms, and the spinner keeps showing until
                // refreshRunnable stops it.
                handler.postDelayed(refreshRunnable, 1000);
            }
        });
        emptyImage = findViewById(R.id.no_history_image);

        SharedPreferences pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userCode = pref.getInt("yluseBm", -1);

        adapter = new HistoryAdapter(this, histories);
        RecyclerView recyclerView = findViewById(R.id.browse_history_recycler_view);
        // 先设置表格布局再设置适配器，表头才能占满一行
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HistoryAdapter.HistoryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // position indexes histories, which mixes date headers with goods, so it is the
                // same index the adapter rendered.
                HistoryGoods goods = histories.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", goods.getGoodsType());
                bundle.putInt("goods_code", goods.getGoodsCode());
                startActivityByName(bundle, "com.yl.xiliculture.home.activity.GiftDetailActivity");
            }
        });
    }

    /**
     * Loads only if the network is up, and shows a toast otherwise. Either way it turns the
     * spinner off at once, so the loading dialog rather than the spinner covers the request.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.isNetworkConnected(BrowseHistoryActivity.this)) {
                loadHistory(userCode);
            } else {
                Toast.makeText(BrowseHistoryActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // 从商品详情返回时刷新足迹
        loadHistory(userCode);
    }

    private void loadHistory(int userCode) {
        // Skips the call if an earlier load has not finished, for example a pull-to-refresh
        // arriving while the onStart load is still running.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestBrowseHistory(userCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                BrowseHistoryResponse historyResponse = (BrowseHistoryResponse) response.body();
                if (historyResponse != null) {
                    if (historyResponse.code == 200) {
                        // The list is cleared only on code 200, so an error response keeps the
                        // previous rows on screen.
                        histories.clear();
                        if (historyResponse.data != null) {
                            for (BrowseHistoryData data : historyResponse.data) {
                                // 每个日期先放一条只显示时间的表头
                                histories.add(new HistoryGoods(null, 0, null, 0, null, data.xlckspCjsj));
                                // A date with a null goods list still keeps its header row.
                                if (data.sptcmapS == null) {
                                    continue;
                                }
                                for (BrowseHistoryBean bean : data.sptcmapS) {
                                    histories.add(new HistoryGoods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj,
                                            bean.xlspBm, bean.xlremark, data.xlckspCjsj));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BrowseHistoryActivity.this, historyResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BrowseHistoryActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("BrowseHistoryActivity", "返回信息" + response.toString());
                }
                // Runs on every response path, so the empty image follows whatever the list holds
                // after an error too; header rows count as entries.
                emptyImage.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
                DialogUtils.dismissDialog();
                // Re-armed last, after the UI updates, on both success and error responses.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                Toast.makeText(BrowseHistoryActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("BrowseHistoryActivity", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                // A failure leaves the list and the empty image untouched and only re-arms the
                // guard.
                requestFinished = true;
            }
        });
    }
}
