/*
 * Builds the home tab: a looping banner pager, a fixed five-entry classic-arts grid, a paged
 * two-column grid of hottest goods, and a collapsible panel of gift-giving categories. The banner
 * pager starts from a SharedPreferences JSON cache and is then refreshed from the server, and the
 * category panel loads its data the first time it is expanded. onActivityCreated wires the
 * sections in order, and onStart restarts the five-second banner autoplay that onPause cancels.
 * ApiRequests callbacks refill, in place, the same field lists the adapters were built on, then
 * notify the adapter. A shared requestFinished flag gates the category request and the load-more
 * scroll, and all callbacks, including the banner one, set it back to true on reply, on failure
 * and after detach.
 */
package com.yl.xiliculture.home.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.activity.ActionDetailActivity;
import com.yl.xiliculture.home.activity.AllGiftsActivity;
import com.yl.xiliculture.home.activity.EducatedReasonableActivity;
import com.yl.xiliculture.home.activity.GiftDetailActivity;
import com.yl.xiliculture.home.activity.GiveRelativesActivity;
import com.yl.xiliculture.home.activity.SearchActivity;
import com.yl.xiliculture.home.activity.SpecialActivity;
import com.yl.xiliculture.home.activity.StudyClassicArtsActivity;
import com.yl.xiliculture.home.list.comment2.CommentImgAdapter;
import com.yl.xiliculture.home.list.give.GiveAdapter;
import com.yl.xiliculture.home.list.give.GiveItem;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.home.list.study.ClassicArtsAdapter;
import com.yl.xiliculture.home.list.study.ClassicArtItem;
import com.yl.xiliculture.home.list.viewpager.BannerImg;
import com.yl.xiliculture.home.list.viewpager.LoopBannerPagerAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.HomepageImageBean;
import com.yl.xiliculture.net.model.HomepageImageModel.HomepageImageResponse;
import com.yl.xiliculture.net.model.HottestModel.HottestListBean;
import com.yl.xiliculture.net.model.HottestModel.HottestListData;
import com.yl.xiliculture.net.model.HottestModel.HottestListResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.DensityUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomepageFragment extends BaseFragment {
    //首页frame
    private View rootView;
    /**
     * Assigned in initGiveFrame; onStart clicks it to put the give panel back in its collapsed
     * state, so it must already be set when onStart runs.
     */
    ImageView largeGiveImage;
    //还礼亲朋
    private GiveAdapter giveAdapter;
    /**
     * Backs GiveAdapter; loadGiveClassify clears and refills this same list object, and an empty
     * list is what triggers that load when the panel opens.
     */
    private List<GiveItem> giveItems = new ArrayList<>();
    /**
     * Position of the highlighted category, or -1 when none is; the click handler uses it to
     * unmark the previous item before marking the new one.
     */
    private int selectedGiveIndex = -1;

    private ViewPager bannerPager;//轮播图

    public static int bannerWidth;//banner宽度
    //banner指示器
    private RadioGroup bannerIndicator;
    private LoopBannerPagerAdapter bannerAdapter;
    /**
     * One placeholder ImageView per banner page, padded to five when there are two or more
     * banners; handed to LoopBannerPagerAdapter together with banners.
     */
    private List<ImageView> bannerViews = new ArrayList<>();
    /**
     * Banner data, first from the cache and then from the server; onPageSelected uses its size to
     * map a pager position to an indicator dot, and the banner click handler indexes it by
     * position.
     */
    private ArrayList<BannerImg> banners = new ArrayList<>();
    /**
     * Pager item recorded when a drag begins, or -1 when no drag is in progress; the idle state
     * compares against it to restart autoplay after a drag that ends on the same page.
     */
    private int savedBannerPosition = -1;

    private GoodsSimpleAdapter hottestAdapter;
    /**
     * Backs GoodsSimpleAdapter; a reply while the page field is 1 replaces its contents, and later
     * pages append.
     */
    private List<Goods> hottestGoods = new ArrayList<>();

    /**
     * Next page to request; the goods callback increments it on each reply with code 200, and
     * reload sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Adapter position of the last visible grid item, updated on each scroll of the goods grid and
     * read by the outer scroll view's load-more check.
     */
    private int lastVisibleItem = 0;
    /**
     * Page count from the latest goods reply; stays 0 until a reply carries paging info.
     */
    private int totalPages = 0;

    //swipe refresh
    private SwipeRefreshLayout swipeRefresh;

    private Handler refreshHandler = new Handler();
    /**
     * Runs one second after the pull gesture: reloads when the network is connected, otherwise
     * shows a toast, and in both cases stops the spinner.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped once the fragment is detached, since both the toast and the network check
            // need a Context.
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    reload();
                } else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }

                // The spinner stops as soon as the requests are sent; their replies arrive later
                // through the callbacks.
                swipeRefresh.setRefreshing(false);
            }
        }

    };
    //handler
    private Handler bannerHandler = new Handler();
    /**
     * Moves the pager one item forward; the page change this causes reaches onPageSelected, which
     * schedules the next run.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            //滑到下一页
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);//getCurrentItem获取的是床上图片所在的位置
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_homepage_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // All views below are found through rootView, so this relies on onCreateView having run
        // first.
        super.onActivityCreated(savedInstanceState);
        //右上角搜索按钮
        TitleBarSearchLayout.setBackImgVisibility(false);
        TitleBarSearchLayout.setNewsImgVisibility(true);
        TitleBarSearchLayout.setSearchImgVisibility(true);
        TitleBarSearchLayout.setSearchVisibility(false);
        TitleBarSearchLayout.setSearchTextVisibility(false);
        TitleBarSearchLayout.setAllGiftVisibility(true);

        //点击时间去搜索界面
        LinearLayout search = rootView.findViewById(R.id.title_search_linear_layout);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        //初始化下来刷新
        swipeRefresh = rootView.findViewById(R.id.homepage_fragment_swipe_refresh_layout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefresh.setColorSchemeResources(R.color.color_red, R.color.color_orange,R.color.color_yellow, R.color.color_green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("HomepageFragment", "onRefresh");
                // The reload is delayed one second through refreshHandler instead of running
                // inside the listener; refreshRunnable then clears the spinner.
                refreshHandler.postDelayed(refreshRunnable, 1000);
            }
        });

        ImageView educatedReasonableImg = rootView.findViewById(R.id.educated_reasonable_img);
        Glide.with(getContext())
                // 设置了 xili.baseUrl（替代服务器）时图片也由它提供
                .load(System.getProperty("xili.baseUrl") == null ? "http://203.0.113.10/images/zsdl.png"
                        : ApiConfig.baseUrl + "img/zsdl.png")
                .into(educatedReasonableImg);
        //点击图片跳转到送礼知识页面
        educatedReasonableImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())return;
                Intent intent = new Intent(getContext(), EducatedReasonableActivity.class);
                startActivity(intent);
            }
        });

        //送礼分类
        ImageView giveClassifyImg = rootView.findViewById(R.id.gift_classify_image);
        giveClassifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick())return;
                Intent intent = new Intent(getContext(),AllGiftsActivity.class);
                startActivity(intent);
            }
        });


        // Sections are set up in order: banner, study grid, goods grid, then the give panel, whose
        // setup ends by collapsing it.
        initBanner();

        //五种雅艺
        initStudyCategories();

        initHottest();

        initGiveFrame();

    }

    /**
     * Wires the two-state give panel: a small frame whose image expands it, and a large frame with
     * the category list whose image collapses it. giveFrame is the overlay behind both, clickable
     * and tinted only while expanded.
     */
    private void initGiveFrame() {
        final FrameLayout smallGiveFrame = rootView.findViewById(R.id.small_give_frame_layout);
        final FrameLayout largeGiveFrame = rootView.findViewById(R.id.large_give_frame_layout);
        final FrameLayout giveFrame = rootView.findViewById(R.id.give_frame_layout);
        ImageView smallGiveImg = rootView.findViewById(R.id.small_give_frame_img);
        largeGiveImage = rootView.findViewById(R.id.large_give_frame_img);
        RecyclerView giveRecyclerView = rootView.findViewById(R.id.homepage_give_recycler_view);
        giveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        giveAdapter = new GiveAdapter(giveItems);
        giveRecyclerView.setAdapter(giveAdapter);
        giveAdapter.setListener(new GiveAdapter.OnGiveClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick())return;
                // The previous selection is unmarked first, so only the tapped item stays marked.
                if (selectedGiveIndex != -1) {
                    giveItems.get(selectedGiveIndex).setSelected(false);
                }
                selectedGiveIndex = position;
                GiveItem item = giveItems.get(position);
                item.setSelected(true);
                // A full refresh redraws both the old and the new selected rows.
                giveAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putString("give_relative_category", item.getText());
                // The category's code, which GiveRelativesActivity sends with its request.
                bundle.putInt("give_relative_category_code", item.getCode());
                launchActivity(bundle, GiveRelativesActivity.class);
            }
        });

        // Expanding swaps the frames, lets the overlay take focus and clicks, and tints its
        // background to alpha 215 of 255; categories are requested only while the list is still
        // empty, so later expansions reuse the loaded list.
        smallGiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallGiveFrame.setVisibility(View.GONE);
                largeGiveFrame.setVisibility(View.VISIBLE);
                giveFrame.setFocusable(true);
                giveFrame.setClickable(true);
                giveFrame.getBackground().setAlpha(215);
                if (giveItems.isEmpty()) {
                    loadGiveClassify();
                }
            }
        });
        // Collapsing reverses the expansion: the overlay stops taking focus and clicks, and its
        // background becomes fully transparent at alpha 0.
        largeGiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallGiveFrame.setVisibility(View.VISIBLE);
                largeGiveFrame.setVisibility(View.GONE);
                giveFrame.setFocusable(false);
                giveFrame.setClickable(false);
                giveFrame.getBackground().setAlpha(0);
            }
        });
        // Starts the panel collapsed; onStart repeats this click whenever it runs while the
        // fragment is not hidden.
        largeGiveImage.performClick();
    }

    /**
     * Fetches the gift categories and replaces giveItems with one unselected GiveItem per bean,
     * using xldxMc as its text and xldxBm as its code. A reply with a code other than 200, or with
     * a null data list, leaves the list unchanged; a null body shows a toast.
     */
    private void loadGiveClassify() {
        // Only one category request runs at a time: requestFinished is cleared here and set back to
        // true on every reply and failure.
        if (!requestFinished) return;
        requestFinished = false;
        ApiRequests.requestClassifyGive(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Releasing the flag before the early return keeps a detached fragment from
                // blocking later requests.
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                LogUtils.debug("HomepageFragment", "返回信息" + response.code());
                ClassifyGiveResponse classifyGiveResponse = (ClassifyGiveResponse) response.body();
                if (classifyGiveResponse != null) {
                    if (classifyGiveResponse.code == 200) {
                        List<ClassifyGiveBean> dataList = classifyGiveResponse.data;
                        if (dataList != null) {
                            LogUtils.debug("HomepageFragment", "返回信息" + dataList.toString());
                            // Built in a local list that shadows the field, so the field is only
                            // touched after the whole reply has been converted.
                            List<GiveItem> giveItems = new ArrayList<>();
                            for (ClassifyGiveBean data : dataList) {
                                giveItems.add(new GiveItem(data.xldxMc, false, data.xldxBm));
                            }
                            // Cleared and refilled in place, keeping the list object that was
                            // passed to GiveAdapter.
                            HomepageFragment.this.giveItems.clear();
                            HomepageFragment.this.giveItems.addAll(giveItems);
                            LogUtils.debug("HomepageFragment", "返回信息" + HomepageFragment.this.giveItems.size());
                            giveAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("HomepageFragment", "返回信息" + response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("HomepageFragment", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    /**
     * Builds the fixed arts grid: each ClassicArtItem pairs a study type from 1 to 5 with a
     * drawable, and the five-column GridLayoutManager lays all five out in one row.
     */
    private void initStudyCategories() {
        final List<ClassicArtItem> studyItems = new ArrayList<>();
        studyItems.add(new ClassicArtItem(1, R.drawable.ceremony));
        studyItems.add(new ClassicArtItem(2, R.drawable.skill));
        studyItems.add(new ClassicArtItem(3, R.drawable.logic));
        studyItems.add(new ClassicArtItem(4, R.drawable.doctor));
        studyItems.add(new ClassicArtItem(5, R.drawable.change));
        RecyclerView fiveSkillRecyclerView = rootView.findViewById(R.id.five_skill_recycler_view);
        fiveSkillRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        fiveSkillRecyclerView.setFocusable(false);
        ClassicArtsAdapter adapter = new ClassicArtsAdapter(getContext(), studyItems);
        fiveSkillRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommentImgAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastDoubleClick())return;
                Bundle bundle = new Bundle();
                // position indexes studyItems, so the study type sent is the one shown in that
                // grid cell, from 1 to 5.
                bundle.putInt("study_type", studyItems.get(position).getStudyType());
                launchActivity(bundle, StudyClassicArtsActivity.class);
            }
        });
    }

    /**
     * Starts the first page request, then builds a two-column grid over hottestGoods and hooks two
     * scroll listeners: the grid's own listener tracks the last visible item and gates
     * pull-to-refresh, and the outer NestedScrollView listener loads the next page.
     */
    private void initHottest() {
        loadHottest(currentPage);
        //RecyclerView控件
        RecyclerView recyclerView = rootView.findViewById(R.id.homepage_hottest_recycler_view);
        //获取布局管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView drives the page, and its listener
        // below triggers paging.
        recyclerView.setNestedScrollingEnabled(false);
        //设置adapter
        hottestAdapter = new GoodsSimpleAdapter(hottestGoods,getContext());
        recyclerView.setAdapter(hottestAdapter);
        hottestAdapter.setListener(new GoodsSimpleAdapter.OnGoodsSimpleClickListener() {
            @Override
            public void onItemClick(View v,int position) {
                if (ClickUtils.isFastDoubleClick())return;
                // position indexes hottestGoods, the list the adapter was built on.
                Goods goods = hottestGoods.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_type", goods.getGoodsType());
                bundle.putInt("goods_code", goods.getGoodsCode());
                launchActivity(bundle, GiftDetailActivity.class);
            }
        });
        //推荐商品list的滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);

                // Pull-to-refresh is allowed only while the first attached child's top is at or
                // below the grid's top: a top of -12 disables it and 0 enables it. With no
                // children, firstChildTop stays 0 and refresh stays enabled.
                int firstChildTop = 0;
                if (recyclerView != null) {
                    boolean empty = recyclerView.getChildCount() == 0;
                    if (!empty) {
                        View view = recyclerView.getChildAt(0);
                        firstChildTop = view.getTop();
                    }
                }

                boolean enabled = firstChildTop >= 0;
                swipeRefresh.setEnabled(enabled);

                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        //外层NestedScrollView滚动监听
        NestedScrollView scrollView = rootView.findViewById(R.id.homepage_fragment_scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only when the outer view is scrolled to its bottom, where scrollY equals
                // the content height minus the view's height, e.g. 2400 - 1600 = 800.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Loads more only when the outer view sits at its bottom and the last visible
                    // grid item is within 2 of the end. It also needs requestFinished to be true and
                    // currentPage to be no higher than totalPages. Before the first reply
                    // totalPages is 0, so scrolling cannot start page loads. requestFinished stays
                    // false until the page's reply, so further scrolls ask for no second copy.
                    if ((lastVisibleItem + 2) >= layoutManager.getItemCount()) {
                        // Example for the item check above: with 10 goods loaded, lastVisibleItem
                        // 8 passes because 8 + 2 >= 10, while 7 does not.
                        if (requestFinished && currentPage <= totalPages) {
                            requestFinished = false;   // 该页返回前不再请求
                            loadHottest(currentPage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh path: currentPage goes back to 1 before the goods request, so its reply
     * clears the list instead of appending; banners are fetched again alongside.
     */
    private void reload() {
        currentPage = 1;
        loadBanners();
        loadHottest(currentPage);
    }
    /**
     * Requests one page of goods. On code 200 it takes totalPages from data.other, converts each
     * bean into a Goods, then replaces the list on page 1 or appends otherwise, and increments the
     * field. A non-200 code shows the server's msg, and a null body shows a generic toast. The
     * parameter shadows the field, so the page-1 check and the increment name
     * HomepageFragment.this explicitly.
     */
    private void loadHottest(final int currentPage) {
        //加载商品列表
        ApiRequests.requestHottestList(currentPage,10,"",1, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                LogUtils.debug("HomepageFragment", "返回信息" + response.code());
                HottestListResponse hottestListResponse = (HottestListResponse) response.body();
                if (hottestListResponse != null) {
                    if (hottestListResponse.code == 200) {

                        HottestListData data = hottestListResponse.data;
                        LogUtils.debug("HomepageFragment", "返回data:" + data);
                        if (data != null) {
                            if (data.other != null) {
                                LogUtils.debug("HomepageFragment", "总页数:" + data.other.totalPage);
                                LogUtils.debug("HomepageFragment", "总条数:" + data.other.totalResult);
                                totalPages = data.other.totalPage;
                            }

                            List<HottestListBean> beans = data.list;
                            if (beans.size() > 0) {
                                List<Goods> goodsList = new ArrayList<>();
                                for (HottestListBean bean : beans) {
                                    goodsList.add(new Goods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj, bean.xlspBm, bean.xlremark));
                                }
                                // Decided by the field, which still equals the requested page
                                // until the increment below; after reload it is 1, so the old
                                // items are dropped.
                                if (HomepageFragment.this.currentPage == 1) {
                                    hottestGoods.clear();
                                }
                                hottestGoods.addAll(goodsList);
                                hottestAdapter.notifyDataSetChanged();
                            } else if (hottestGoods.isEmpty()) {
                                // An empty page reports that nothing was found only when no goods
                                // are shown at all, so reaching the end of a longer list stays
                                // silent.
                                Toast.makeText(getContext(), R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Incremented on each code-200 reply, even when the page came back empty;
                        // e.g. after page 3 of 3 it becomes 4, and the currentPage <= totalPages
                        // check then stops further loads.
                        HomepageFragment.this.currentPage++;
                    } else {
                        Toast.makeText(getContext(), hottestListResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("HomepageFragment", "返回信息" + response.toString());
                }
                // requestFinished is set back to true on every reply and failure, so the scroll check
                // can load again.
                requestFinished = true;

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("HomepageFragment", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }
    //轮播图相关
    private void initBanner() {
        // The pager is built from cached banners first so it has data before the server replies;
        // loadBanners later replaces that data in place.
        bannerPager = rootView.findViewById(R.id.view_pager_homepage_fragment);

        //banner缓存
        loadCachedBanners();

        // Views and indicator dots are built here only when the cache held at least one banner;
        // otherwise both wait for loadBanners.
        if (banners != null && banners.size() > 0) {
            // Example: three cached banners give three views, and the padding loop adds two more
            // for five; a single banner keeps one view.
            for (int i = 0; i < banners.size(); i++) {
                addBannerPlaceholder(bannerViews);
            }
            while (bannerViews.size() > 1 && bannerViews.size() < 5) addBannerPlaceholder(bannerViews);

            initBannerIndicators(banners);
        }

        bannerAdapter = new LoopBannerPagerAdapter(getContext(), bannerViews, banners);
        bannerPager.setOffscreenPageLimit(2);

        // 19/20 of the screen width in pixels, e.g. 1080 * 19 / 20 = 1026.
        bannerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 19f / 20f);

        //设置ViewPager的宽度
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        // A view without layout params gets new ones with that width and the parent's full height;
        // otherwise only the width changes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(bannerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = bannerWidth;
        }
        bannerPager.setLayoutParams(layoutParams);
        if (getContext() != null) {
            // A 3 dp gap between neighbouring pages, converted to pixels.
            bannerPager.setPageMargin(DensityUtils.dp2px(getContext(), 3));
        }
        bannerPager.setAdapter(bannerAdapter);

        // The server request starts before the start item is set; its reply swaps the list
        // contents and notifies the adapter.
        loadBanners();

        //设置页面default是0，setCurrentItem（大一点的数） 1073741820 (1<<30)-4
        bannerPager.setCurrentItem(1073741820);
        // The start item just set is far from 0 so the pager can be swiped backward. 1073741820 is
        // a multiple of 2, 3, 4, 5 and 6, so with any of those banner counts onPageSelected maps
        // it to the first dot.
        LogUtils.debug("HomepageFragment", "你当前翻到的banner是：" + bannerPager.getCurrentItem());
        //轮播监听
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换指示器效果
                LogUtils.warning("HomepageFragment","你翻到的banner是：" + position);
                // Maps the endless pager position onto a banner, e.g. position 1073741821 with 3
                // banners gives 1073741821 % 3 = 1 and checks the second dot.
                int bannerIndex = position % banners.size();
                RadioButton indicator = (RadioButton) bannerIndicator.getChildAt(bannerIndex);
                indicator.setChecked(true);
                // Each selected page schedules the next advance five seconds later, so the page
                // change from bannerRunnable lands here again and keeps the rotation going.
                bannerHandler.postDelayed(bannerRunnable, 5000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://拖拽状态
                        // A drag cancels the pending advances and records the page it started on.
                        if (bannerHandler != null) bannerHandler.removeCallbacksAndMessages(null);
                        savedBannerPosition = bannerPager.getCurrentItem();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://静止，刚创建的时候走这个IDLE
                        // A drag that ends on the page it started from fires no onPageSelected, so
                        // autoplay is restarted here instead; the idle state right after creation
                        // finds -1 and posts nothing.
                        if (savedBannerPosition == bannerPager.getCurrentItem()) {
                            bannerHandler.postDelayed(bannerRunnable, 5000);
                        }
                        savedBannerPosition = -1;
                        break;
                }
            }
        });

        // The position passed here is used directly as an index into banners.
        bannerAdapter.setOnBannerClickListener(new LoopBannerPagerAdapter.LoopBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                if (ClickUtils.isFastDoubleClick())return;
                BannerImg banner = banners.get(position);
                // The special type picks the destination: "1" and "2" open the gift detail with
                // goods type sp or lhtc, "3" opens the special page with the banner's image URL,
                // and "4" opens the action detail; a null or any other type does nothing.
                String type = banner.getSpecialType();
                Bundle bundle = new Bundle();
                if (type!=null) {
                    switch (type) {
                        case "1":
                            bundle.putString("goods_type", "sp");
                            bundle.putInt("goods_code", banner.getSpecialCode());
                            launchActivity(bundle, GiftDetailActivity.class);
                            break;
                        case "2":
                            bundle.putString("goods_type", "lhtc");
                            bundle.putInt("goods_code", banner.getSpecialCode());
                            launchActivity(bundle, GiftDetailActivity.class);
                            break;
                        case "3":
                            bundle.putString("homepage_banner_special_img_url", banner.getImageUrl());
                            bundle.putInt("homepage_banner_special_code", banner.getSpecialCode());
                            launchActivity(bundle, SpecialActivity.class);
                            break;
                        case "4":
                            // The action code is sent as a string, unlike the int codes in the
                            // other cases.
                            bundle.putString("action_code", String.valueOf(banner.getSpecialCode()));
                            launchActivity(bundle, ActionDetailActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fills banners from the JSON that loadBanners wrote under the same preferences name and key.
     * Without a Context, or with nothing stored, it returns and leaves banners as it was; it is
     * called from initBanner and again from each onStart.
     */
    private void loadCachedBanners() {
        //缓存首页轮播
        if (getContext() != null) {
            SharedPreferences bannerPreferences = getContext().getSharedPreferences("homepage_banners", Context.MODE_PRIVATE);
            String dataListFromSharedPreference = bannerPreferences.getString("homepage_banner_imgs", null);
            LogUtils.debug("HomepageFragment","getDataListFromSharedPreference:" + dataListFromSharedPreference);
            if (dataListFromSharedPreference == null) {
                return;
            }
            // Copied into the field list, which LoopBannerPagerAdapter keeps.
            List<BannerImg> cached = new Gson().fromJson(dataListFromSharedPreference, new TypeToken<List<BannerImg>>() {}.getType());
            // A null parse result leaves the current list untouched.
            if (cached != null) {
                banners.clear();
                banners.addAll(cached);
            }
            if (banners.size() > 0) {
                LogUtils.debug("HomepageFragment", "首页轮播图图片链接" + banners.get(0).getImageUrl());
            }
        }
    }

    /** 请求轮播banner数据 */
    private void loadBanners() {
        //加载轮播
        ApiRequests.requestHomepageImages(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                LogUtils.debug("HomepageFragment", "返回信息" + response.code());
                HomepageImageResponse homepageImageResponse = (HomepageImageResponse) response.body();

                if (homepageImageResponse != null) {
                    if (homepageImageResponse.code == 200) {
                        // On code 200 with data, each bean becomes a BannerImg built from
                        // ylgdtpLj, xlztBm and ylgdtpLb, with one placeholder view per bean,
                        // padded to five when there are two or more.
                        List<HomepageImageBean> data = homepageImageResponse.data;
                        if (data == null) {
                            Toast.makeText(getContext(), homepageImageResponse.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            List<BannerImg> bannerList = new ArrayList<>();
                            ArrayList<ImageView> bannerViews = new ArrayList<>();
                            for (HomepageImageBean datum : data) {
                                LogUtils.debug("HomepageFragment", "返回数据" + datum.toString());

                                bannerList.add(new BannerImg(datum.ylgdtpLj, datum.xlztBm, datum.ylgdtpLb));
                                //添加占位图
                                addBannerPlaceholder(bannerViews);
                            }
                            while (bannerViews.size() > 1 && bannerViews.size() < 5) addBannerPlaceholder(bannerViews);
                            //轮播图显示
                            HomepageFragment.this.banners.clear();
                            // Both field lists are cleared and refilled in place, keeping the
                            // objects passed to LoopBannerPagerAdapter, before the adapter is
                            // notified.
                            HomepageFragment.this.banners.addAll(bannerList);
                            HomepageFragment.this.bannerViews.clear();
                            HomepageFragment.this.bannerViews.addAll(bannerViews);
                            //缓存首页轮播
                            if (getContext() != null) {
                                // Written under the same preferences name and key that
                                // loadCachedBanners reads, so the next initBanner or onStart
                                // begins from these banners.
                                SharedPreferences bannerPreferences = getContext().getSharedPreferences("homepage_banners", Context.MODE_PRIVATE);
                                SharedPreferences.Editor bannerEditor = bannerPreferences.edit();
                                Gson gson = new Gson();
                                String bannersJson = gson.toJson(HomepageFragment.this.banners);
                                bannerEditor.putString("homepage_banner_imgs", bannersJson);
                                LogUtils.debug("HomepageFragment", gson.toJson(HomepageFragment.this.banners));
                                // apply queues the write without blocking this callback.
                                bannerEditor.apply();
                            }

                            bannerAdapter.notifyDataSetChanged();

                            // Indicators are rebuilt with one dot per new banner, the first one
                            // checked.
                            initBannerIndicators(HomepageFragment.this.banners);
                        }
                    } else {
                        // A non-200 code shows the generic toast; a null body only releases
                        // requestFinished below.
                        Toast.makeText(getContext(), R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                        LogUtils.debug("HomepageFragment", "返回信息" + response.toString());
                    }
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (getContext() == null) { requestFinished = true; return; }   // 已离开页面
                Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("HomepageFragment", t.getMessage() + "失败信息");
                requestFinished = true;
            }
        });
    }

    /**
     * Callers add one placeholder per banner, and with two or more banners at least five: the
     * pager keeps the shown page and two on each side (offscreen limit 2), each in its own view.
     */
    private void addBannerPlaceholder(List<ImageView> bannerViews) {
        ImageView imageView = new ImageView(getContext());
        // Each placeholder is a blank ImageView with the bg drawable and 40 dp top, 8.5 dp right
        // and 50 dp bottom padding, converted to pixels.
        imageView.setBackground(getResources().getDrawable(R.drawable.bg));
        imageView.setPadding(0, DensityUtils.dp2px(getContext(), 40), DensityUtils.dp2px(getContext(), 8.5f),
                DensityUtils.dp2px(getContext(), 50));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerViews.add(imageView);
    }

    /**
     * Rebuilds the indicator RadioGroup from scratch: old dots are removed, one RadioButton is
     * added per banner with the selector drawable, and the first is checked when there is at least
     * one banner.
     */
    private void initBannerIndicators(ArrayList<BannerImg> bannerImgs) {
        bannerIndicator = rootView.findViewById(R.id.radio_group_banner);
        bannerIndicator.removeAllViews();
        for (int i = 0; i < bannerImgs.size(); i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            rb.setButtonDrawable(R.drawable.banner_rd_selector);//去掉raididbton前面的小圆圈
            rb.setPadding(10, 0, 10, 0);//设置圆圈距离，调节小红点的大小
            bannerIndicator.addView(rb);

        }
        if (bannerImgs != null && bannerImgs.size() > 0) {
            //表示首次进入页面，轮播显示第一个，指示器就应该显示第一个点
            ((RadioButton)bannerIndicator.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Each start re-reads the banner cache; then, unless the fragment is hidden, it resumes
     * autoplay after five seconds and collapses the give panel. The collapse uses largeGiveImage,
     * which initGiveFrame set during onActivityCreated, earlier in the lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadCachedBanners();
        LogUtils.debug("HomepageFragment", "onStart:");
        if (isHidden()) return;

        bannerHandler.postDelayed(bannerRunnable, 5000);

        largeGiveImage.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("HomepageFragment", "onPause:");
        // Drops all pending banner advances, including those queued by onPageSelected; onStart
        // posts a new one.
        if (bannerHandler != null) bannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only shows the lost-network toast, and only while the fragment is not hidden; regaining the
     * network triggers no reload here.
     */
    @Override
    public void setNetworkAvailable(boolean isAvailable) {
        super.setNetworkAvailable(isAvailable);
        LogUtils.info("HomepageFragment", "setNetWorkAvailable");
        if (isHidden()) return;
        if (!isAvailable) {
            Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
        }
    }
}
