/*
 * Shows one activity, fetched by the code passed in the action_code extra. onCreate binds the text
 * views, configures the WebView and the two-column goods grid, then starts a single request. Its
 * callback fills in the name and the start and end times, renders the HTML description and
 * rebuilds the goods list that the grid adapter reads. A navigation inside the rendered HTML
 * launches ActionHtmlJumpActivity, and a tap on a goods item launches GiftDetailActivity with its
 * type and code. The requestFinished flag stops a second request from starting while one is in
 * flight, and onDestroy tears the WebView down.
 */
package com.yl.xiliculture.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.ActionModel.ActionDetailData;
import com.yl.xiliculture.net.model.ActionModel.ActionDetailResponse;
import com.yl.xiliculture.net.model.ActionModel.ActionGoodsBean;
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
 * 活动详情: 活动名称、起止时间、活动描述(html)和活动商品。描述中的链接在 ActionHtmlJumpActivity 中打开,
 * 商品打开 GiftDetailActivity。
 */
public class ActionDetailActivity extends BaseActivity {
    private static final String TAG = "ActionDetailActivity";
    private TextView nameText, startTimeText, endTimeText;
    private WebView webView;
    /**
     * Passed to goodsAdapter at construction. After that it is only cleared and refilled in place,
     * and each refill is followed by notifyDataSetChanged.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsSimpleAdapter goodsAdapter;
    /**
     * Stays null when the activity starts without extras, and is passed to the request unchanged
     * in that case.
     */
    private String actionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_detail_layout);

        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleText(R.string.text_action_detail_title);
        TitleBarLayout.setTitleRightTextVisibility(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            actionCode = getIntent().getExtras().getString("action_code");
        }

        nameText = findViewById(R.id.action_detail_name_text);
        startTimeText = findViewById(R.id.action_detail_start_time_text);
        endTimeText = findViewById(R.id.action_detail_end_time_text);

        // The views and the adapter must exist before loadActionDetail runs, because its callback
        // writes into nameText, webView and goodsAdapter.
        setupWebView();
        setupRecyclerView();
        loadActionDetail();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.action_detail_web_view);

        WebSettings webSettings = webView.getSettings();
        //允许JS执行
        webSettings.setJavaScriptEnabled(true);
        // DOM storage is on and LOAD_NO_CACHE bypasses the WebView cache. The wide viewport,
        // overview mode and single-column layout fit the content to the screen width.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Every navigation the description triggers, such as a link tap, is handed to
        // ActionHtmlJumpActivity with the URL in action_html_jump_url. Returning true stops this
        // WebView from loading the URL itself, so the description stays on screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在跳转页面中打开点击的链接
                Bundle bundle = new Bundle();
                bundle.putString("action_html_jump_url", url);
                launchActivity(bundle, ActionHtmlJumpActivity.class);
                return true;
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.action_detail_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsSimpleAdapter(goodsList, this);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setNestedScrollingEnabled(false); // 在ScrollView里必须设置为false
        goodsAdapter.setListener(new GoodsSimpleAdapter.OnGoodsSimpleClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // position indexes goodsList directly, and that list holds only goods entries. The
                // item's type and code are passed on so GiftDetailActivity can load it.
                Goods goods = goodsList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", goods.getGoodsType());
                bundle.putInt("goods_code", goods.getGoodsCode());
                launchActivity(bundle, GiftDetailActivity.class);
            }
        });
    }

    private void loadActionDetail() {
        // Re-entry guard: while a request is outstanding, requestFinished is false and a further
        // call returns without sending anything. Both callbacks set the flag back to true.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestActionDetail(actionCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                ActionDetailResponse detailResponse = (ActionDetailResponse) response.body();
                if (detailResponse != null) {
                    // Only code 200 in the body counts as success. Any other code shows the
                    // server's msg and leaves the screen as it was.
                    if (detailResponse.code == 200) {
                        ActionDetailData data = detailResponse.data;
                        if (data != null) {
                            LogUtils.debug(TAG, "返回信息:" + data.toString());
                            nameText.setText(data.name);
                            startTimeText.setText(data.startTime);
                            endTimeText.setText(data.endTime);
                            // The description arrives as an HTML string rather than a URL, so it
                            // is loaded as data with UTF-8 encoding.
                            webView.loadDataWithBaseURL(null, data.content, "text/html", "utf-8", null);
                            // A null goods array leaves the previous list untouched. Otherwise the
                            // list is cleared first, so repeated loads do not append duplicates.
                            if (data.hdspS != null) {
                                goodsList.clear();
                                for (ActionGoodsBean bean : data.hdspS) {
                                    goodsList.add(new Goods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj,
                                            bean.xlspBm, bean.xlspLb));
                                }
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(ActionDetailActivity.this, detailResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActionDetailActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }
                // The dialog is dismissed and the flag reset on every response path, successful or
                // not, so the next load is allowed.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(ActionDetailActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                // A network failure also clears the dialog and re-arms the guard, but changes
                // nothing on screen.
                requestFinished = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown order: blank the content, clear history, detach from the parent view, destroy,
        // then null the field. The null check skips all of this if the WebView was never assigned.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
