/*
 * Shows one category's introduction (text plus two images) and a two-column grid of its goods,
 * loading goods ten per page from a server call keyed by the category type and code passed in the
 * launching intent. onCreate reads those extras, wires pull-to-refresh and requests page 1.
 * loadPage fills the shared goodsList, advances currentPage and records totalPages, while the
 * nested scroll view's listener asks for the next page when the bottom is reached. The
 * requestFinished flag, cleared by loadPage and set again in both callbacks, keeps a second page
 * load from starting mid-request, and reload resets paging to page 1 so the next response replaces
 * the list.
 */
package com.yl.xiliculture.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailData;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailGoodsBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailIntroduce;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ClassifyDetailActivity extends BaseActivity {
    private ImageView detailImage, titleImage;
    private TextView introduceText;
    /**
     * The adapter created in setupRecyclerView is given this same list, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsSimpleAdapter goodsAdapter;
    /**
     * Next page to request, 1-based; the code-200 path of loadPage increments it after each
     * response, so after page 1 loads it holds 2.
     */
    private int currentPage = 1;
    private int classifyCode;
    private String classifyType;
    /**
     * Adapter position of the last grid item on screen, updated by the RecyclerView scroll
     * listener and read by the NestedScrollView listener to decide on the next page.
     */
    private int lastVisiblePosition = 0;
    /**
     * Stays 0 until a response carries paging info in data.other, so the bottom-of-scroll test
     * currentPage <= totalPages fails until then.
     */
    private int totalPages = 0;
    /**
     * Created on the main thread in field initialisation, so refreshTask runs there and may touch
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Runs after a pull gesture: it reloads only when connected, otherwise shows a toast, and
     * stops the spinner in both cases so the indicator does not stay spinning.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (isNetworkConnected(ClassifyDetailActivity.this)) {
                reload();
            } else {
                Toast.makeText(ClassifyDetailActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
            }

            refreshLayout.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_detail_layout);

        ImageView backImg = findViewById(R.id.classify_detail_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.classify_detail_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red,
                R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("ClassifyDetailActivity", "onRefresh");
                // The reload is not started here but from refreshTask 1000 ms later.
                handler.postDelayed(refreshTask, 1000);
            }
        });

        // Without extras classifyCode stays 0 and classifyType null; the request is still sent,
        // and the introduction switch is skipped because it needs a non-null type.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            classifyCode = bundle.getInt("classify_code");
            classifyType = bundle.getString("classify_type");
        }

        detailImage = findViewById(R.id.classify_detail_img);
        titleImage = findViewById(R.id.classify_detail_title_img);
        introduceText = findViewById(R.id.classify_detail_introduce_text);

        // Page 1 is requested first; setupRecyclerView then binds goodsList to the grid so goods
        // added by the response appear through the adapter.
        loadPage(currentPage);
        setupRecyclerView();
    }

    /**
     * Requests one page of ten goods. requestFinished is cleared here and set again on every
     * response and failure, and the scroll listener only loads while it is set, so it acts as the
     * in-flight flag.
     */
    private void loadPage(final int page) {
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));

        // Page size is fixed at 10; the server's totalPage decides how many pages the scroll
        // listener may ask for.
        ApiRequests.requestClassifyDetail(page, 10, classifyType, classifyCode,
                new ApiRequests.ResponseCallback(){
                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtils.debug("ClassifyDetailActivity", "返回信息" + response.code());
                        ClassifyDetailResponse classifyResponse = (ClassifyDetailResponse) response.body();
                        if (classifyResponse != null) {
                            LogUtils.debug("ClassifyDetailActivity", "分类返回信息：" +
                                    classifyResponse.msg);

                            // Only code 200 updates the screen and advances currentPage; any other
                            // code shows the server's msg as a toast and leaves paging unchanged,
                            // so the same page is requested next time.
                            if (classifyResponse.code == 200) {
                                ClassifyDetailData classifyDetailData = classifyResponse.data;
                                if (classifyDetailData != null) {
                                    LogUtils.debug("ClassifyDetailActivity", "分类返回信息：" +
                                            classifyDetailData.toString());

                                    // When other is absent, totalPages keeps its previous value.
                                    if (classifyDetailData.other != null) {
                                        LogUtils.debug("ClassifyDetailActivity", "总页数:" +
                                                classifyDetailData.other.totalPage);
                                        LogUtils.debug("ClassifyDetailActivity", "总条数:" +
                                                classifyDetailData.other.totalResult);
                                        totalPages = classifyDetailData.other.totalPage;
                                    }

                                    if (classifyDetailData.jieshao != null) {
                                        ClassifyDetailIntroduce introduce =
                                                classifyDetailData.jieshao;
                                        LogUtils.debug("ClassifyDetailActivity", "返回信息" +
                                                introduce.toString());
                                        // classifyType picks the field set for the introduction:
                                        // "1" uses the xljr fields, "2" the xljq fields, "3" the
                                        // xlqd fields, each giving description text, a detail
                                        // image path and a title image path loaded with Glide. Any
                                        // other type leaves the three views untouched.
                                        if (classifyType != null) {
                                            switch (classifyType) {
                                                case "1":
                                                    introduceText.setText(introduce.xljrMs);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xljrTplj).into(detailImage);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xljrBttplj)
                                                            .into(titleImage);
                                                    break;
                                                case "2":
                                                    introduceText.setText(introduce.xljqMs);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xljqTplj).into(detailImage);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xljqBttplj)
                                                            .into(titleImage);
                                                    break;
                                                case "3":
                                                    introduceText.setText(introduce.xlqdMs);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xlqdTplj).into(detailImage);
                                                    Glide.with(ClassifyDetailActivity.this)
                                                            .load(introduce.xlqdBttplj)
                                                            .into(titleImage);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    // Each bean becomes a Goods built from its xlspMc, xlxsjJe,
                                    // xlsptpLj, xlspBm and xlremark, in that order.
                                    List<ClassifyDetailGoodsBean> goodsBeans =
                                            classifyDetailData.list;
                                    List<Goods> goods = new ArrayList<>();
                                    if (goodsBeans != null) {
                                        for (ClassifyDetailGoodsBean bean : goodsBeans) {
                                            goods.add(new Goods(bean.xlspMc, bean.xlxsjJe,
                                                    bean.xlsptpLj, bean.xlspBm,
                                                    bean.xlremark));
                                        }

                                        // currentPage still holds the page just requested, because
                                        // it is incremented only further down; on page 1 (first
                                        // load or a reload) the old goods are cleared so a refresh
                                        // replaces rather than appends. Example: reload sets
                                        // currentPage to 1 with 20 items shown, and this response
                                        // clears them and adds the new 10.
                                        if (currentPage == 1) {
                                            goodsList.clear();
                                        }
                                        goodsList.addAll(goods);
                                        goodsAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // data is null: the toast appears only when nothing has been
                                    // shown yet, so an empty later page stays silent.
                                    if (goodsList.isEmpty()) {
                                        Toast.makeText(ClassifyDetailActivity.this,
                                                R.string.text_query_empty,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Advances whenever the code is 200, even when data or its list
                                // was null.
                                currentPage += 1; //加1表示下一页
                            } else {
                                Toast.makeText(ClassifyDetailActivity.this,
                                        classifyResponse.msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ClassifyDetailActivity.this,
                                    R.string.text_server_returned_null,
                                    Toast.LENGTH_SHORT).show();
                            LogUtils.debug("ClassifyDetailActivity", "返回信息" +
                                    response.toString());
                        }

                        // The null-body path and the body path both end here, so the dialog closes
                        // and requestFinished is set again after every response.
                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Toast.makeText(ClassifyDetailActivity.this,
                                R.string.text_failed_to_connect_network,
                                Toast.LENGTH_SHORT).show();
                        LogUtils.debug("ClassifyDetailActivity", t.getMessage() + "失败信息");
                        DialogUtils.dismissDialog();
                        requestFinished = true;
                    }
                });
    }

    private void setupRecyclerView() {
        final NestedScrollView scrollView = findViewById(R.id.classify_scroll_view);
        final RecyclerView recyclerView = findViewById(R.id.classify_detail_recycler_view);
        // Two columns per row, which is why the load test below allows the last visible position
        // to trail the item count by up to two.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsSimpleAdapter(goodsList, this);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setNestedScrollingEnabled(false); // 在ScrollView里必须设置为false

        goodsAdapter.setListener(new GoodsSimpleAdapter.OnGoodsSimpleClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks that ClickUtils.isFastDoubleClick reports are dropped before any detail
                // screen is opened.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                } else {
                    // position indexes goodsList directly, the same list the adapter displays; the
                    // item's type and code go to GiftDetailActivity.
                    Goods goods = goodsList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_type", goods.getGoodsType());
                    bundle.putInt("goods_code", goods.getGoodsCode());
                    launchActivity(bundle, GiftDetailActivity.class);
                }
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
                // Pull-to-refresh is enabled only while the first child's top is at or below the
                // RecyclerView's top (value >= 0); with no children the value defaults to 0, which
                // leaves it enabled.
                int topRowVerticalPosition = (recyclerView == null ||
                        recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop(); //第一个可见view相当于RecyclerView顶部的Y坐标
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // Stored for the NestedScrollView listener's end-of-list test.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                LogUtils.debug("ClassifyDetailActivity", "dy>0:" + String.valueOf(dy > 0));
            }
        });

        // The bottom counts as reached only when scrollY exactly equals the child's measured
        // height minus the view's height. A next page loads when the last visible item is within
        // two positions of the end, no request is in flight and currentPage <= totalPages.
        // Example: totalPages 3 and two pages loaded give 20 items and currentPage 3;
        // lastVisiblePosition 19 gives 21 >= 20, so page 3 is requested, after which currentPage
        // is 4 and further scrolling loads nothing.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                //判断是否滑到底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    //判断是否滑动的item是否为最后一行或连续两行
                    if ((lastVisiblePosition + 2) >= layoutManager.getItemCount() &&
                            requestFinished && currentPage <= totalPages) {
                        //加载下一页
                        loadPage(currentPage);
                    }
                }
            }
        });
    }

    private void reload() {
        // With currentPage back at 1 the response clears goodsList before adding; totalPages keeps
        // its old value until that response updates it.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull-to-refresh task still pending must not run on the finished screen.
        handler.removeCallbacks(refreshTask);
    }
}
