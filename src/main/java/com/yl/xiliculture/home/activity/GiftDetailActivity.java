/*
 * Shows the detail page for a gift item ("sp") or a gift-box package ("lhtc"), chosen by the
 * goods_type and goods_code extras, together with a paged list of user comments on it. onCreate
 * wires the views and listeners and reads login info from the "userInfo" preferences. It then
 * calls refreshGiftData, which picks the gift or package request by goodsType and fills in price,
 * stock, name, tags, the HTML description, banner images and the collection state from the reply.
 * Collection add/remove, add-to-cart and the detail loads share the requestFinished flag, so only
 * one of them is in flight at a time; comments use their own loadingComments flag and a pageIndex
 * counter that each reply advances. Pull-to-refresh reloads the details after a one-second delay
 * and, if the comment tab is showing, restarts comments at page 1.
 */
package com.yl.xiliculture.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.comment2.CommentAdapter;
import com.yl.xiliculture.home.list.comment2.CommentItem;
import com.yl.xiliculture.home.list.viewpager.BannerImg;
import com.yl.xiliculture.home.list.viewpager.BannerPagerAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AddShoppingCartModel.AddShoppingCartResponse;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.DeleteCollectionResponse;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentBean;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentData;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentResponse;
import com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailData;
import com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailResponse;
import com.yl.xiliculture.net.model.GiftsDetailModel.PackageDetailData;
import com.yl.xiliculture.net.model.GiftsDetailModel.PackageDetailResponse;
import com.yl.xiliculture.net.model.GiftsDetailModel.PictureDetail;
import com.yl.xiliculture.net.model.GiftsDetailModel.TabDetail;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.listener.ScrollListener;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.ObservablesNestScrollView;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.DensityUtils;
import com.yl.xiliculture.utils.FormatUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The detail/comment tab switch exists twice, once inside the page and once in the floating title
 * bar, and every tab change updates both copies so they stay in step.
 */
public class GiftDetailActivity extends BaseActivity {

    private TextView overallScoreText;

    private LinearLayout introduceLayout;
    private LinearLayout commentLayout;
    private LinearLayout detailOptionLayout;
    private LinearLayout commentOptionLayout;
    private LinearLayout detailOptionLayoutBar;
    private LinearLayout commentOptionLayoutBar;

    private LinearLayout suspendTitleBar;
    private LinearLayout commentBarLayout;
    /**
     * Scroll offset in pixels past which the floating title bar replaces the in-page comment bar.
     * onWindowFocusChanged sets it to the comment bar's top minus 150dp; for example, a top of
     * 1200px minus 450px (150dp at 3x density) gives 750.
     */
    private int scrollThreshold;
    /**
     * Next comment page to request, counting from 1. Tab selection on an empty list and refresh
     * reset it to 1, and every comment reply with a body raises it by one, so it stays one ahead
     * of the last page added.
     */
    private int pageIndex = 1;
    /**
     * Last comment row the list reported as visible, updated from onScrolled and read by the
     * load-more check on the outer scroll view.
     */
    private int lastVisiblePosition = 0;
    private TextView noCommentText;
    /**
     * Page count from the latest comment reply. It stays 0 until the first reply, so scrolling
     * cannot trigger more loads before then.
     */
    private int totalPages = 0;
    //评论请求进行中；与详情请求分开，刷新时二者都能加载
    private boolean loadingComments = false;
    private WebView webView;
    /**
     * The description HTML from the detail reply is wrapped between htmlPrefix and htmlSuffix
     * before it is loaded into the WebView.
     */
    private String htmlPrefix = "";
    private String htmlSuffix = "";

    /**
     * A Handler created without a looper binds to the thread that builds the activity, so
     * refreshRunnable runs on the UI thread; onDestroy removes any pending post.
     */
    private Handler handler = new Handler();
    /**
     * Posted one second after a pull-to-refresh gesture. Without a network connection it only
     * shows a toast. In both cases it stops the spinner at once, without waiting for the requests
     * to answer.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.isNetworkConnected(GiftDetailActivity.this)) {
                refreshGiftData();
                LogUtils.debug("GiftDetailActivity", "mRefresh:" + commentOptionLayout.isSelected());
                // Comments are reloaded only while their tab is selected. With pageIndex back at
                // 1, the first reply clears the old list before adding the new rows.
                if (commentOptionLayout.isSelected()) {
                    pageIndex = 1;
                    loadComments(pageIndex, goodsCode, goodsType);
                }
            } else {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
            }
            refreshLayout.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout refreshLayout;
    private ObservablesNestScrollView scrollView;
    /**
     * Either "sp" or "lhtc" when the page is opened normally. It is forced to "" when the extra is
     * missing, and then refreshGiftData matches neither branch.
     */
    private String goodsType;
    /**
     * Item kind sent with the add-collection request: "0" for "sp" or a missing type, "1" for
     * anything else.
     */
    private String goodsKind;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent.
     */
    private int goodsCode;
    private RadioGroup bannerIndicatorGroup;
    private BannerPagerAdapter bannerAdapter;
    private RelativeLayout imageLayout;
    private ImageView giftImage;
    private String giftImageUrl;
    private TextView priceText;
    private TextView stockText;
    private TextView nameText;
    private TextView tabText;
    /**
     * -1 when no user is stored. Together with a null userAccount, this sends each action button
     * to the login page.
     */
    private int userId;
    private String userAccount;
    /**
     * The detail reply's collection flag, where "1" means the item is already collected.
     */
    private String collectedFlag;
    private ImageView collectionImage;
    /**
     * Collection record id from the detail reply, used by removeCollection. An add therefore
     * triggers a detail reload so the new id is picked up before the next delete.
     */
    private int collectionId;
    /**
     * Parsed stock count. It is 0 until a detail reply arrives, so add-to-cart shows the low-stock
     * toast before the first load completes.
     */
    private int stock;
    private CommentAdapter commentAdapter;
    /**
     * Page views and image entries for the banner. Both lists are handed to BannerPagerAdapter in
     * setupBanner and later changed in place with clear/addAll followed by notifyDataSetChanged,
     * never reassigned.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<BannerImg> bannerImgs = new ArrayList<>();
    /**
     * Comment rows handed to CommentAdapter. They are likewise modified in place, so the adapter
     * and the click handler index the same list.
     */
    private List<CommentItem> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_gift_detail_layout);
        LogUtils.debug("GiftDetailActivity", "onCreate:");
        ImageView backImg = findViewById(R.id.gift_detail_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.gift_detail_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow,
                R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("GiftDetailActivity", "onRefresh");
                // The runnable is delayed by 1000 ms. onDestroy removes it if the page closes
                // first.
                handler.postDelayed(refreshRunnable, 1000);
            }
        });
        suspendTitleBar = findViewById(R.id.suspend_title_bar_layout);
        commentBarLayout = findViewById(R.id.gift_detail_comment_bar_layout);
        //滚动视图
        scrollView = findViewById(R.id.gift_detail_scroll_view);
        scrollView.setNestedScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(ObservablesNestScrollView nestedScrollView, int l, int scrollY,
                                        int oldl, int oldScrollY) {
                // Once the scroll passes scrollThreshold, the floating bar with its own tab copy
                // appears and the in-page comment bar is hidden; scrolling back above it reverses
                // this.
                if (scrollY >= scrollThreshold) {
                    // The visibility check means the swap happens only at the moment the threshold
                    // is crossed, not on every scroll event.
                    if (suspendTitleBar.getVisibility() == View.GONE) {
                        suspendTitleBar.setVisibility(View.VISIBLE);
                        commentBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (suspendTitleBar.getVisibility() == View.VISIBLE) {
                        suspendTitleBar.setVisibility(View.GONE);
                        commentBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        giftImage = findViewById(R.id.gift_detail_img);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // A single-image view. GiftImageActivity gets just the current main image URL,
                // with no list or position.
                bundle.putString("gift_image_url", giftImageUrl);
                launchActivity(bundle, GiftImageActivity.class);
            }
        });
        priceText = findViewById(R.id.gift_detail_price_text);
        stockText = findViewById(R.id.gift_detail_stock_number_text);
        nameText = findViewById(R.id.gift_detail_name_text);
        tabText = findViewById(R.id.gift_detail_tab_text);
        imageLayout = findViewById(R.id.gift_detail_img_layout);
        // Both extras are optional here. Without them goodsType stays null and goodsCode stays 0,
        // and the null case is handled just below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            goodsType = bundle.getString("goods_type");
            goodsCode = bundle.getInt("goods_code");
        }
        LogUtils.debug("GiftDetailActivity", "" + goodsCode);
        //根据传入的商品类别设置收藏类别，礼品"sp"为"0"，否则为"1"
        if (goodsType != null) {
            if (goodsType.equals("sp")) {
                goodsKind = "0";
            } else {
                goodsKind = "1";
            }
        } else {
            // With no type, refreshGiftData issues no detail request, so the page keeps its layout
            // defaults.
            goodsKind = "0";
            goodsType = "";
        }
        //商品介绍布局
        introduceLayout = findViewById(R.id.gift_detail_introduce_layout);
        //商品评价布局
        commentLayout = findViewById(R.id.gift_detail_comment_layout);
        //商品详情布局选项
        detailOptionLayout = findViewById(R.id.detail_option_layout);
        //商品评论布局选项
        commentOptionLayout = findViewById(R.id.comment_option_layout);
        //选择商品详情选项
        detailOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDetailTab();
            }
        });
        //选择商品评论选项
        commentOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCommentTab();
            }
        });
        //商品详情布局选项
        detailOptionLayoutBar = findViewById(R.id.detail_option_layout0);
        //商品评论布局选项
        commentOptionLayoutBar = findViewById(R.id.comment_option_layout0);
        //选择商品详情选项
        detailOptionLayoutBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDetailTab();
            }
        });
        //选择商品评论选项
        commentOptionLayoutBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCommentTab();
            }
        });
        //默认选择商品详情选项
        detailOptionLayout.performClick();
        // The first performClick already selected the detail tab, so selectDetailTab finds
        // detailOptionLayout selected and this second call changes nothing.
        detailOptionLayoutBar.performClick();
        //加载用户信息
        loadUserInfo();
        //设置操作按钮
        setupActionButtons();
        //设置评论列表
        setupCommentList();
        LogUtils.debug("GiftDetailActivity", Integer.valueOf("-5") + "");

        collectionImage.setSelected(false);

        // Creates bannerAdapter, which the detail replies notify after they fill the shared image
        // lists.
        setupBanner();
        setupWebView();

        // First detail load. Comments are not requested here; they wait until the comment tab is
        // first selected.
        refreshGiftData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.gift_detail_web_view);

        WebSettings webSettings = webView.getSettings();
        //允许JS执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        //是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSettings.setUseWideViewPort(true);// 支持宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局
        //缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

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

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scrollThreshold = commentBarLayout.getTop() - DensityUtils.dp2px(150.0F);
    }

    /**
     * Does nothing when the detail tab is already selected. Otherwise it marks both detail copies
     * selected and both comment copies unselected, and shows the introduction instead of the
     * comments.
     */
    private void selectDetailTab() {
        if (!detailOptionLayout.isSelected()) {
            detailOptionLayout.setSelected(true);
            commentOptionLayout.setSelected(false);
            detailOptionLayoutBar.setSelected(true);
            commentOptionLayoutBar.setSelected(false);
            introduceLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches both tab copies to comments. The first time the list is empty it starts loading
     * from page 1; afterwards it reuses the rows already loaded.
     */
    private void selectCommentTab() {
        if (!commentOptionLayout.isSelected()) {
            detailOptionLayout.setSelected(false);
            commentOptionLayout.setSelected(true);
            detailOptionLayoutBar.setSelected(false);
            commentOptionLayoutBar.setSelected(true);
            introduceLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            if (comments.isEmpty()) {
                pageIndex = 1;
                loadComments(pageIndex, goodsCode, goodsType);
            }
        }
    }

    /**
     * The pageIndex parameter is the page to request, while the callback reads and advances the
     * field of the same name. A second call is ignored while loadingComments is set, and each
     * request asks for 10 rows.
     */
    private void loadComments(final int pageIndex, final int goodsCode, final String goodsType) {
        if (loadingComments) {
            return;
        }
        loadingComments = true;
        DialogUtils.showLoadingDialog(this, "");
        ApiRequests.requestGoodsComments(pageIndex, 10, goodsCode, goodsType,
                new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                GetGoodsCommentResponse commentResponse = (GetGoodsCommentResponse) response.body();
                if (commentResponse != null) {
                    // A body with any code other than 200 changes no view, but pageIndex is still
                    // advanced below.
                    if (commentResponse.code == 200) {
                        GetGoodsCommentData data = commentResponse.data;
                        if (data != null) {
                            noCommentText.setVisibility(View.GONE);
                            overallScoreText.setVisibility(View.VISIBLE);
                            String overallScore = getResources().getString(R.string.text_overall_score) +
                                    String.valueOf(data.pingfen);
                            overallScoreText.setText(overallScore);
                            // Saved for the load-more check, which stops once pageIndex passes
                            // this count.
                            totalPages = data.other.totalPage;
                            List<GetGoodsCommentBean> giftComments = data.list;
                            // An empty or missing list leaves the current rows and the adapter
                            // untouched.
                            if (giftComments != null && giftComments.size() > 0) {
                                List<CommentItem> commentItems = new ArrayList<>();
                                for (GetGoodsCommentBean comment : giftComments) {
                                    List<String> imagesUrl = comment.xlpjTp;
                                    String commentTime = comment.ceuseCjsj;
                                    if (commentTime != null) {
                                        // Keeps only the text before the first space of the
                                        // timestamp, which drops the time-of-day part.
                                        commentTime = commentTime.substring(0, commentTime.indexOf(" "));
                                    }
                                    LogUtils.debug("GiftDetailActivity", comment.toString());
                                    commentItems.add(new CommentItem(comment.yluseTplj, comment.yluseMc, commentTime,
                                            comment.xlpjNr, imagesUrl, GiftDetailActivity.this));
                                }
                                // Page 1 replaces all existing rows, as on the first load or a
                                // refresh; later pages are appended.
                                if (GiftDetailActivity.this.pageIndex == 1) {
                                    comments.clear();
                                }
                                comments.addAll(commentItems);

                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A reply with no data counts as having no comments: the placeholder
                            // text replaces the score.
                            noCommentText.setVisibility(View.VISIBLE);
                            overallScoreText.setVisibility(View.GONE);
                        }
                    }
                    // Advanced for every reply that has a body, so the next scroll-triggered load
                    // asks for the following page.
                    GiftDetailActivity.this.pageIndex += 1;
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                // Both the response and failure paths close the dialog and clear loadingComments,
                // so new comment loads can start again.
                DialogUtils.dismissDialog();
                loadingComments = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                DialogUtils.dismissDialog();
                loadingComments = false;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads login info so a user who just logged in from gotoLogin can use the buttons
        // without reopening the page.
        loadUserInfo();//登录页返回后重新读取用户信息
    }

    private void loadUserInfo() {
        // The defaults -1 and null are the logged-out markers that the click handlers test.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getInt("yluseBm", -1);
        userAccount = preferences.getString("yluseZh", null);
        LogUtils.debug("GiftDetailActivity", userId + "");
    }

    /**
     * Binds the image ViewPager to the shared banner lists. Indicator dots and image opening work
     * from the page index reduced modulo the image count.
     */
    private void setupBanner() {
        ViewPager viewPager = findViewById(R.id.view_pager_gift_detail);
        bannerAdapter = new BannerPagerAdapter(this, imageViews, bannerImgs);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 刷新指示点
                LogUtils.warning("GiftDetailActivity", "你翻到的banner是：" + position);
                // Maps the pager position onto an image index, for example position 7 with 3
                // images gives dot 1. The result matches the order of the RadioButtons built in
                // setupBannerIndicators.
                position %= bannerImgs.size();
                ((RadioButton) bannerIndicatorGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                }
            }
        });
        bannerAdapter.setOnBannerClickListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                //取图片列表中的实际位置
                int imagePosition = position % bannerImgs.size();
                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                bundle.putString("gift_image_url", giftImageUrl);
                // The whole banner list goes to GiftImageActivity as JSON, along with the starting
                // position.
                bundle.putString("gift_image_list_url", gson.toJson(bannerImgs));
                bundle.putInt("gift_image_banner_position", imagePosition);
                launchActivity(bundle, GiftImageActivity.class);
            }
        });
    }

    /**
     * Builds the comment list inside the outer scroll view. It also installs the load-more
     * trigger, which fires when the comment tab is selected, the outer view is at its bottom and
     * the last visible row is within two of the end.
     */
    private void setupCommentList() {
        overallScoreText = findViewById(R.id.overall_score_text);
        noCommentText = findViewById(R.id.no_comment_text);
        RecyclerView recyclerView = findViewById(R.id.gift_comment_recycler_view);
        //为RecyclerView设置LayoutManager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //为RecyclerView设置Adapter
        commentAdapter = new CommentAdapter(GiftDetailActivity.this, comments);
        recyclerView.setAdapter(commentAdapter);
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
        //CommentAdapter的item图片点击监听
        commentAdapter.setListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onItemClick(View view, int position, int commentPosition) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                List<BannerImg> bannerImgList = new ArrayList<>();
                // commentPosition picks the comment, and position picks the tapped image inside
                // it. The viewer is opened on that comment's image list at that index.
                List<String> commentImageUrls = comments.get(commentPosition).getImageUrls();
                String selectedImageUrl = commentImageUrls.get(0);
                for (String url : commentImageUrls) {
                    bannerImgList.add(new BannerImg(url));
                }
                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                bundle.putString("gift_image_url", selectedImageUrl);
                bundle.putString("gift_image_list_url", gson.toJson(bannerImgList));
                bundle.putInt("gift_image_banner_position", position);
                launchActivity(bundle, GiftImageActivity.class);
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
                // 获取顶部的偏移量
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                // 设置为刷新
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // This is a second listener on scrollView, next to the title-bar one set in onCreate, and
        // it handles load-more.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                if (commentOptionLayout.isSelected()) {
                    // 判断是否滚动到最底部的两倍条目来加载更多数据
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            lastVisiblePosition + 2 >= layoutManager.getItemCount() && !loadingComments) {
                        //加载更多数据的网络请求
                        if (pageIndex <= totalPages) {
                            loadComments(pageIndex, goodsCode, goodsType);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置操作按钮
     */
    private void setupActionButtons() {
        // The customer-service icon only shows a "function not open" toast.
        ImageView customServiceImg = findViewById(R.id.gift_detail_custom_service_img);
        customServiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                ToastUtils.show(getResources().getString(R.string.text_function_no_open), ToastUtils.longDuration);
            }
        });
        collectionImage = findViewById(R.id.gifts_detail_collection_img);
        collectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Treated as logged out when either the account or the id is missing.
                if (userAccount == null || userId == -1) {
                    // 跳转到登录页面
                    gotoLogin();
                } else {
                    //判断礼品是否已在收藏列表
                    //如果已收藏，则执行删除收藏请求，否则执行添加收藏请求
                    if (collectionImage.isSelected()) {
                        // Deletes by collectionId, which came from the last detail reply or from
                        // the reload that follows a successful add.
                        removeCollection(userId, collectionId);
                    } else {
                        addCollection(userId, goodsCode, goodsKind);
                    }
                }
            }
        });
        //购物车按钮
        ImageView shoppingCartImg = findViewById(R.id.gifts_detail_shopping_cart_img);
        shoppingCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (userAccount == null || userId == -1) {
                    // 跳转到登录页面
                    gotoLogin();
                } else {
                    Bundle bundle = new Bundle();
                    // Opens MainActivity by class name with current_fragment_index 3 instead of
                    // starting a shopping-cart page directly.
                    bundle.putInt("current_fragment_index", 3);
                    startActivityByName(bundle, "com.yl.xiliculture.activity.MainActivity");
                }
            }
        });
        //加入购物车按钮
        Button addToCartButton = findViewById(R.id.add_to_cart_button);
        addToCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (userAccount == null || userId == -1) {
                    // 跳转到登录页面
                    gotoLogin();
                } else {
                    // Uses the stock parsed from the last detail reply. Zero or less gives the
                    // low-stock toast without a request.
                    if (stock >= 1) {
                        addToCart(goodsCode, goodsType, userId);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.text_low_stocks), ToastUtils.longDuration);
                    }
                }
            }
        });
    }

    /**
     * Starts the login page by class name. When the user comes back, onRestart rereads the stored
     * user info.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.yl.xiliculture.mine.activity.LoginActivity");
        startActivity(intent);
    }

    /**
     * Skipped while any other requestFinished-guarded request is running. On success the icon is
     * marked selected and the details are reloaded to get the new collection id.
     */
    private void addCollection(int userId, int giftId, String giftKind) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, "");
        ApiRequests.requestAddCollection(userId, giftId, giftKind, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                AddCollectionResponse collectionResponse = (AddCollectionResponse) response.body();
                boolean added = false;
                if (collectionResponse != null) {
                    if (collectionResponse.code == 200) {
                        collectionImage.setSelected(true);
                        ToastUtils.show("添加收藏成功", ToastUtils.longDuration);
                        added = true;
                    } else {
                        ToastUtils.show(collectionResponse.msg, ToastUtils.longDuration);
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                DialogUtils.dismissDialog();
                // Reset before the reload because loadGiftDetail and loadPackageDetail return at
                // once while requestFinished is false.
                requestFinished = true;
                //重新加载详情以取得新的收藏编号
                if (added) {
                    refreshGiftData();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * Uses the same requestFinished guard as addCollection. On success it clears the icon without
     * reloading details.
     */
    private void removeCollection(int userId, int collectedId) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, "");
        ApiRequests.requestDeleteCollection(userId, collectedId, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                DeleteCollectionResponse deleteResponse = (DeleteCollectionResponse) response.body();
                if (deleteResponse != null) {
                    if (deleteResponse.code == 200) {
                        collectionImage.setSelected(false);
                        ToastUtils.show("删除收藏成功", ToastUtils.longDuration);
                    } else {
                        ToastUtils.show(deleteResponse.msg, ToastUtils.longDuration);
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * Sends the item code, type and user id to the cart request and reports the server's message.
     * This page does not change stock afterwards.
     */
    private void addToCart(int goodsCode, String goodsType, int userId) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, "");
        ApiRequests.requestAddToCart(goodsCode, goodsType, userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                AddShoppingCartResponse cartResponse = (AddShoppingCartResponse) response.body();
                if (cartResponse != null) {
                    if (cartResponse.code == 200) {
                        ToastUtils.show(getResources().getString(R.string.text_add_success), ToastUtils.longDuration);
                    } else {
                        ToastUtils.show(cartResponse.msg, ToastUtils.longDuration);
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    /**
     * 加载页面数据
     */
    private void refreshGiftData() {
        //根据商品类别和商品编码加载商品详情，商品类别由Intent传入
        //goodsType为"sp"表示礼品，"lhtc"表示礼盒套餐
        if (goodsType != null) {
            // "sp" selects the gift request and "lhtc" the package request. Any other type,
            // including "", loads nothing.
            if (goodsType.equals("sp")) {
                loadGiftDetail(goodsCode, userId);
            } else if (goodsType.equals("lhtc")) {
                loadPackageDetail(goodsCode, userId);
            }
        }
    }

    /**
     * Loads a gift's details without a loading dialog. It shares the requestFinished guard, so a
     * call made while a collection or cart request is running is dropped.
     */
    private void loadGiftDetail(int giftId, int userId) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        ApiRequests.requestGiftsDetail(giftId, userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (isDestroyed()) return;//页面已关闭，视图已释放
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                GiftsDetailResponse detailResponse = (GiftsDetailResponse) response.body();
                if (detailResponse != null) {
                    if (detailResponse.code == 200) {
                        GiftsDetailData data = detailResponse.data;
                        if (data != null) {
                            Glide.with(getApplicationContext()).load(data.xlsptpLj).into(giftImage);
                            giftImageUrl = data.xlsptpLj;
                            priceText.setText(FormatUtils.formatAmount(data.xlxsjJe));
                            // The stock arrives as a string and is parsed to an int for the
                            // add-to-cart check.
                            stock = Integer.valueOf(data.xldqKc);
                            // A negative count such as -2 is shown as "0", while a positive one
                            // keeps the server's original text.
                            if (stock <= 0) {
                                stockText.setText("0");
                            } else {
                                stockText.setText(data.xldqKc);
                            }
                            nameText.setText(data.xlspMc);
                            webView.loadDataWithBaseURL(null,
                                    htmlPrefix + data.xlspMs + htmlSuffix, "text/html","utf-8",
                                    null);
                            //收藏标记，1：已收藏
                            collectedFlag = data.xlscOrNot;
                            collectionId = data.xlscBm;
                            LogUtils.debug("GiftDetailActivity", data.xlscOrNot + "");
                            // Only turns the collected state on; it is turned off by
                            // removeCollection.
                            if (collectedFlag.equals("1")) {
                                collectionImage.setSelected(true);
                            }
                            //标签
                            if (data.bqS.size() > 0) {
                                List<TabDetail> tabDetails = data.bqS;
                                // Several tags are joined with "|" and the trailing bar is
                                // removed, so A, B, C give "A|B|C|" and then "A|B|C".
                                if (tabDetails.size() > 1) {
                                    String tabString = "";
                                    for (TabDetail tabDetail : tabDetails) {
                                        tabString += tabDetail.xlbqMc + "|";
                                    }
                                    tabText.setText(tabString.substring(0, tabString.length() - 1));
                                } else {
                                    tabText.setText(data.bqS.get(0).xlbqMc);
                                }
                            }
                            //拥有多张细化图片
                            if (data.sptpS.size() > 1) {
                                imageLayout.setVisibility(View.VISIBLE);
                                giftImage.setVisibility(View.GONE);
                                List<PictureDetail> pictures = data.sptpS;
                                List<BannerImg> imgs = new ArrayList<>();
                                List<ImageView> pageViews = new ArrayList<>();
                                for (PictureDetail picture : pictures) {
                                    LogUtils.debug("GiftDetailActivity", picture.xlgdtpLj + "");
                                    LogUtils.debug("GiftDetailActivity", "bannerImgs：" + imgs.size());
                                    imgs.add(new BannerImg(picture.xlgdtpLj));
                                    ImageView imageView = new ImageView(GiftDetailActivity.this);
                                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    pageViews.add(imageView);
                                }
                                // Filled in place so the adapter created in setupBanner sees the
                                // new lists before notifyDataSetChanged.
                                bannerImgs.clear();
                                bannerImgs.addAll(imgs);
                                imageViews.clear();
                                imageViews.addAll(pageViews);
                                bannerAdapter.notifyDataSetChanged();
                                // Rebuilds the dots to match the new image count.
                                setupBannerIndicators(bannerImgs);
                            } else {
                                imageLayout.setVisibility(View.GONE);
                                giftImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any code other than 200 means the item could not be found: a toast is
                        // shown and the page closes.
                        ToastUtils.show(getResources().getString(R.string.text_query_empty), ToastUtils.longDuration);
                        finish();
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                // Cleared on every path that has a reply, and on failure below, so later guarded
                // requests can run.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                requestFinished = true;
            }
        });
    }

    /**
     * Rebuilds the RadioGroup with one square indicator per image, in image order, then checks the
     * first one to match the pager's starting page.
     */
    private void setupBannerIndicators(List<BannerImg> imgs) {
        bannerIndicatorGroup = findViewById(R.id.radio_group_banner_gift_detail);
        bannerIndicatorGroup.removeAllViews();
        for (int i = 0; i < imgs.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setButtonDrawable(R.drawable.banner_rd_square_selector);
            radioButton.setPadding(12, 0, 12, 0);
            bannerIndicatorGroup.addView(radioButton);
        }
        RadioButton radioButton = ((RadioButton) bannerIndicatorGroup.getChildAt(0));
        radioButton.setChecked(true);
    }

    /**
     * Mirrors loadGiftDetail using the package reply's fields. One difference is that Glide is
     * bound to the activity here rather than to the application context.
     */
    private void loadPackageDetail(int packageId, int userId) {
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        ApiRequests.requestPackageDetail(packageId, userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (isDestroyed()) return;//页面已关闭，视图已释放
                LogUtils.debug("GiftDetailActivity", response.code() + "");
                PackageDetailResponse detailResponse = (PackageDetailResponse) response.body();
                if (detailResponse != null) {
                    if (detailResponse.code == 200) {
                        PackageDetailData data = detailResponse.data;
                        if (data != null) {
                            Glide.with(GiftDetailActivity.this).load(data.xllhtctpLj).into(giftImage);
                            giftImageUrl = data.xllhtctpLj;
                            priceText.setText(FormatUtils.formatAmount(data.xllhtcxsjJe));
                            nameText.setText(data.xllhtcMc);
                            webView.loadDataWithBaseURL(null,
                                    htmlPrefix + data.xllhtcMs + htmlSuffix, "text/html","utf-8",
                                    null);
                            // Parsed and clamped the same way as the gift stock: a count of zero
                            // or less displays "0".
                            stock = Integer.valueOf(data.xllhtcKc);
                            if (stock <= 0) {
                                stockText.setText("0");
                            } else {
                                stockText.setText(data.xllhtcKc);
                            }
                            //收藏标记，1：已收藏
                            collectedFlag = data.xlscOrNot;
                            collectionId = data.xlscBm;
                            LogUtils.debug("GiftDetailActivity", data.xlscOrNot + "");
                            if (collectedFlag.equals("1")) {
                                collectionImage.setSelected(true);
                            }
                            //标签
                            if (data.bqS.size() > 0) {
                                List<TabDetail> tabDetails = data.bqS;
                                if (tabDetails.size() > 1) {
                                    String tabString = "";
                                    for (TabDetail tabDetail : tabDetails) {
                                        tabString += tabDetail.xlbqMc + "|";
                                    }
                                    tabText.setText(tabString.substring(0, tabString.length() - 1));
                                } else {
                                    tabText.setText(data.bqS.get(0).xlbqMc);
                                }
                            }
                            //拥有多张细化图片
                            if (data.sptpS.size() > 1) {
                                imageLayout.setVisibility(View.VISIBLE);
                                giftImage.setVisibility(View.GONE);
                                List<PictureDetail> pictures = data.sptpS;
                                List<BannerImg> imgs = new ArrayList<>();
                                List<ImageView> pageViews = new ArrayList<>();
                                for (PictureDetail picture : pictures) {
                                    LogUtils.debug("GiftDetailActivity", picture.xlgdtpLj + "");
                                    LogUtils.debug("GiftDetailActivity", "bannerImgs：" + imgs.size());
                                    imgs.add(new BannerImg(picture.xlgdtpLj));
                                    ImageView imageView = new ImageView(GiftDetailActivity.this);
                                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    pageViews.add(imageView);
                                }
                                bannerImgs.clear();
                                bannerImgs.addAll(imgs);
                                imageViews.clear();
                                imageViews.addAll(pageViews);
                                bannerAdapter.notifyDataSetChanged();
                                setupBannerIndicators(bannerImgs);
                            } else {
                                imageLayout.setVisibility(View.GONE);
                                giftImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.text_query_empty), ToastUtils.longDuration);
                        // A non-200 code closes the page after the query-empty toast.
                        finish();
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.text_server_returned_null), ToastUtils.longDuration);
                    LogUtils.debug("GiftDetailActivity", response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), ToastUtils.longDuration);
                LogUtils.debug("GiftDetailActivity", t.getMessage() + "");
                requestFinished = true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
