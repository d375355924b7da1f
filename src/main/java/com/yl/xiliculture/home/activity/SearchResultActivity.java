/*
 * Shows paged keyword search results for the keyword passed in the "search_content" extra, split
 * across tab buttons that pick a result type. A tab click resets paging and calls loadForTab,
 * which maps the tab index to a type code for requestResults. Each successful response fills the
 * shared results list that SearchAdapter draws, replacing it on page 1 and appending after that. A
 * scroll listener asks for the next page once scrolling stops near the bottom. The requestFinished
 * flag is cleared before each request and set again in both callbacks, so only one request is
 * outstanding at a time.
 */
package com.yl.xiliculture.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.home.list.search.GoodsItem;
import com.yl.xiliculture.home.list.search.SearchAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchBean;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchData;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity {
    /**
     * This is the same list instance that SearchAdapter renders, so changing it and then calling
     * notifyDataSetChanged is how the view updates; item clicks also index into it by adapter
     * position.
     */
    private List<GoodsItem> results = new ArrayList<>();
    private SearchAdapter searchAdapter;
    /**
     * -1 means no tab has been chosen yet; otherwise it is an index into searchButtons and the tab
     * whose type is requested.
     */
    private int selectedTab = -1;
    private Button[] searchButtons;
    /**
     * The 1-based number of the next page to request; it advances after each code-200 response and
     * goes back to 1 in resetAndLoad.
     */
    private int page = 1;
    private String keyword;
    /**
     * Updated on every scroll by onScrolled and read when scrolling stops to decide whether the
     * bottom is near.
     */
    private int lastVisiblePosition = 0;
    /**
     * Taken from other.totalPage in responses; it stays 0 until the first response sets it, and
     * while it is 0 the check page <= totalPages (1 <= 0) blocks scroll paging.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_layout);

        TitleBarSearchLayout.setNewsImgVisibility(false);
        TitleBarSearchLayout.setBackImgVisibility(true);
        TitleBarSearchLayout.setSearchImgVisibility(false);
        TitleBarSearchLayout.setSearchVisibility(false);
        TitleBarSearchLayout.setSearchTextVisibility(true);
        TitleBarSearchLayout.setAllGiftVisibility(false);
        TitleBarSearchLayout.setTitleSearchLayoutBackground(R.drawable.navigationbar0);

        // Without extras keyword stays null, and it is still shown in the title bar and sent as
        // the search term.
        if (getIntent() != null && getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("search_content", null);
        }
        TitleBarSearchLayout.getSearchText().setText(keyword);

        // Tapping the title bar's search area opens SearchActivity for a new query instead of
        // editing the current one here.
        LinearLayout searchBtn = findViewById(R.id.title_search_linear_layout);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // Both the buttons and the adapter must exist before the performClick below, because that
        // click starts the first load and its response calls searchAdapter.notifyDataSetChanged.
        initTabButtons();
        initRecyclerView();

        // Runs the tab listener as if the first tab were tapped, which selects tab 0 and loads
        // page 1 of type "2".
        searchButtons[0].performClick();
    }

    private void initRecyclerView() {
        final RecyclerView recyclerView = findViewById(R.id.search_result_recycler_view);
        // 设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // 设置适配器
        searchAdapter = new SearchAdapter(results, this);

        recyclerView.setAdapter(searchAdapter);

        //        默认的setAdapter方法会重新requestLayout并invalidate了RecyclerView从而导致GPU对资源的重复刷新，利用setHasFixedSize(true)来设置固定大小，那么当内容改变时，底层就不会刷新size了
        recyclerView.setHasFixedSize(true);

        // 禁止RecyclerView嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        //        为RecyclerView的item设置监听
        searchAdapter.setOnItemClickListener(new GoodsSimpleAdapter.OnGoodsSimpleClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // adapterPosition can index results directly because the adapter draws exactly
                // this list.
                GoodsItem goodsItem = results.get(adapterPosition);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", goodsItem.getGoodsType());
                bundle.putInt("goods_code", goodsItem.getGoodsCode());

                launchActivity(bundle, GiftDetailActivity.class);
            }
        });

        //        为RecyclerView的滚动事件添加监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 10 items loaded and the last visible index at 8, 8 + 2 >= 10, so
                // the next page is requested. requestFinished is false while a request is
                // outstanding, which stops a second scroll from sending a duplicate request.
                super.onScrollStateChanged(recyclerView, newState);
                // 停止滚动且接近底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 2 >= layoutManager.getItemCount()
                        && requestFinished
                        && page <= totalPages) {
                    loadForTab(selectedTab);
                }
            }

            /**
             * deltaX 轨迹点x差值
             * deltaY 轨迹点y差值
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);

                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initTabButtons() {
        final int[] buttonIds = new int[]{
                R.id.search_result_button1,
                R.id.search_result_button2,
                R.id.search_result_button3
        };

        searchButtons = new Button[buttonIds.length];

        for (int index = 0; index < buttonIds.length; index++) {
            searchButtons[index] = findViewById(buttonIds[index]);

            // A final copy of the loop index, so each listener keeps its own button's index.
            final int currentNum = index;

            searchButtons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so no reload is
                    // started.
                    if (selectedTab == currentNum || currentNum >= buttonIds.length) {
                        return;
                    }

                    // Clears the highlight on the previously selected tab; this is skipped on the
                    // first selection, when selectedTab is still -1.
                    if (selectedTab != -1) {
                        searchButtons[selectedTab].setSelected(false);
                    }

                    searchButtons[currentNum].setSelected(true);
                    selectedTab = currentNum;
                    resetAndLoad(selectedTab);
                }
            });
        }
    }

    /**
     * Setting page to 1 makes the response clear results before adding the new items, so a tab
     * switch replaces the previous tab's list.
     */
    private void resetAndLoad(int tabIndex) {
        page = 1;
        loadForTab(tabIndex);
    }

    private void loadForTab(int tabIndex) {
        // Tab 0 requests type "2" and tab 1 requests type "1"; any other index, including the
        // third button, sends no request.
        switch (tabIndex) {
            case 0:
                requestResults("2");
                break;
            case 1:
                requestResults("1");
                break;
            default:
                break;
        }
    }

    /**
     * Clears requestFinished, shows a loading dialog, and asks for the current page with 10 items
     * per page for keyword and type. Both callbacks dismiss the dialog and set requestFinished
     * back to true.
     */
    private void requestResults(final String type) {
        requestFinished = false;
        DialogUtils.showLoadingDialog(SearchResultActivity.this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestKeywordSearch(page, 10, keyword, type,
                new ApiRequests.ResponseCallback() {
                    @Override
                    public void onResponse(Call call, final Response response) {
                        LogUtils.debug("SearchResultActivity", "返回信息" + response.code());

                        KeywordSearchResponse searchResponse = (KeywordSearchResponse) response.body();
                        if (searchResponse != null) {
                            if (searchResponse.code == 200) {
                                KeywordSearchData data = searchResponse.data;

                                if (null != data) {
                                    /** 如果总页数不为空, 赋值给总页变量 */
                                    if (data.other != null) {
                                        LogUtils.debug("SearchResultActivity", "总页数:" + data.other.totalPage);
                                        LogUtils.debug("SearchResultActivity", "总条数:" + data.other.totalResult);

                                        totalPages = data.other.totalPage;
                                    }

                                    List<KeywordSearchBean> beans = data.list;

                                    if (null != beans) {
                                        List<GoodsItem> items = new ArrayList<GoodsItem>();
                                        for (KeywordSearchBean searchBean : beans) {
                                            // Type "2" results get the goods type "sp" and all
                                            // others get "lhtc"; this value is passed on as
                                            // goods_type when an item is clicked.
                                            if (type.equals("2")) {
                                                items.add(new GoodsItem(searchBean.xlspMc, searchBean.xlxsjJe, searchBean.xlsptpLj, searchBean.xlspBm, "sp", searchBean.xlspMs));
                                            } else
                                                items.add(new GoodsItem(searchBean.xlspMc, searchBean.xlxsjJe, searchBean.xlsptpLj, searchBean.xlspBm, "lhtc", searchBean.xlspMs));
                                        }

                                        // Example: on page 1 the old list is cleared, so new
                                        // results replace it; on page 2 and later, items are
                                        // appended to the end.
                                        if (page == 1) {                                      // 新的数据
                                            results.clear();
                                        }

                                        results.addAll(items);                               // 加新做的商品数据

                                        searchAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // With no data, the "empty" toast appears only when nothing is
                                    // listed yet, so an empty later page keeps the shown results
                                    // quietly.
                                    if (results.isEmpty()) {
                                        Toast.makeText(SearchResultActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // The page advances on every code-200 response, even when data or
                                // its list is null. Example: after page 3 loads, page becomes 4,
                                // and with totalPages 3 the scroll check stops further requests.
                                page++;
                            } else {
                                // A non-200 code leaves page unchanged, so the next scroll trigger
                                // requests the same page again.
                                Toast.makeText(SearchResultActivity.this, searchResponse.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SearchResultActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                            LogUtils.debug("SearchResultActivity", "返回信息" + response.toString());
                        }

                        // This runs on every path through onResponse, so the dialog always closes
                        // and paging is re-enabled.
                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        Toast.makeText(SearchResultActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                        LogUtils.debug("SearchResultActivity", throwable.getMessage() + "失败信息");

                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and then MainActivity is started by its class
        // name string.
        super.onBackPressed();

        Intent intent = new Intent();
        intent.setClassName(this, "com.yl.xiliculture.activity.MainActivity");
        startActivity(intent);
    }
}
