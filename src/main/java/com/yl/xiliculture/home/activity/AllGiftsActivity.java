/*
 * Shows a paged, filterable list of gift goods with a side drawer for picking a two-level
 * category. Taps on the filter bar set selectedFilter and sortType. Most taps clear the list and
 * call reloadGoods, which resets currentPage to 1 and goes through loadGoodsByFilter to
 * fetchGoods; a tap on the category entry opens the drawer instead. fetchGoods replaces gifts on
 * page 1, appends on later pages and advances currentPage, and the scroll listener in
 * setupGiftList asks for the next page while currentPage does not exceed totalPages. Every request
 * clears requestFinished, shows a loading dialog, and on response or failure dismisses the dialog
 * and sets the flag back to true. First-level categories come from fetchFirstClassify, which seeds
 * one second-level group per category in secondClassifyGroups; that group then caches its fetched
 * second-level items.
 */
package com.yl.xiliculture.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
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
import com.yl.xiliculture.home.list.classify.ClassifyItem;
import com.yl.xiliculture.home.list.classify.ClassifyLeftAdapter;
import com.yl.xiliculture.home.list.goods.AllGoodsAdapter;
import com.yl.xiliculture.home.list.goods.Goods;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListBean;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListData;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsClassifyBean;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsFirstClassifyResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsSecondClassifyResponse;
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
 * 功能：所有礼品界面
 */
public class AllGiftsActivity extends BaseActivity {

    /**
     * Every AllGoodsAdapter built in setupGiftList shares this list, so switching between list and
     * grid keeps the goods already loaded.
     */
    private List<Goods> gifts = new ArrayList<>();  //所有商品数据集合
    private AllGoodsAdapter giftAdapter;    //所有商品适配器

    private List<ClassifyItem> firstClassifyItems = new ArrayList<>();  //第一级分类项目数据集合
    /**
     * Kept parallel to firstClassifyItems: index i caches the second-level items of first-level
     * item i and starts with only the "不限" entry made in fetchFirstClassify.
     */
    private List<List<ClassifyItem>> secondClassifyGroups = new ArrayList<>();  //第二级分类项目数据集合组
    /**
     * Backing list of secondClassifyAdapter; it is cleared and refilled in place, so the adapter
     * always holds the same list object.
     */
    private List<ClassifyItem> secondClassifyItems = new ArrayList<>();  //第二级分类项目数据集合
    private ClassifyLeftAdapter firstClassifyAdapter;   //第一级分类适配器
    private ClassifyLeftAdapter secondClassifyAdapter;  //第二级分类适配器

    private LinearLayoutManager linearLayoutManager; //线性布局管理器
    private GridLayoutManager gridLayoutManager;    //格子布局管理器

    private DrawerLayout drawerLayout;  //滑动菜单
    private RelativeLayout layoutSelect;    //排序筛选条
    /**
     * Indexes follow the ids array in setupFilters: 0 category, 1 comprehensive, 2 newest, 3
     * hottest, 4 price.
     */
    private LinearLayout[] filterLayouts;   //排序筛选布局
    private ImageView layoutSelectImg;  //布局选择按钮
    private ImageView priceUpImg, priceDownImg;  //价格筛选的上升和下降图标
    private TextView filterText;    //分类标签
    private TextView resultNumberText;  //搜索结果个数文本

    private SwipeRefreshLayout swipeRefreshLayout;  //下拉刷新
    private Handler handler = new Handler();    //延迟执行消息处理器

    /**
     * -1 means no first-level item is selected; resetCategoryDrawer puts it back to -1.
     */
    private int selectedFirstClassify = -1;  //被选中的第一级分类项目
    /**
     * Null until a second-level item is clicked, and reset to null by resetCategoryDrawer; it is
     * sent unchanged with every goods request.
     */
    private String categoryCode;    //分类码
    /**
     * Index into filterLayouts that loadGoodsByFilter switches on; -1 only until the simulated
     * click in onCreate.
     */
    private int selectedFilter = -1; //被选中的筛选方式
    /**
     * Set when the user leaves comprehensive, newest or hottest, so the category (0) and price (4)
     * filters reuse the last of those sorts.
     */
    private int sortType = 0;  //排序类型 0=综合 1=最热 2=最新
    /**
     * Page the next fetchGoods call asks for; reloadGoods sets it to 1 and each response with code
     * 200 adds one.
     */
    private int currentPage = 1;    //当前页码
    /**
     * Written on every scroll and compared with the item count to decide whether the next page is
     * needed.
     */
    private int lastVisiblePosition = 0;    //最后可见项目位置
    /**
     * Taken from the paging info of the last response; while it is 0, currentPage 1 <= 0 fails, so
     * scrolling loads nothing before a first page arrives.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_gifts_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleText(R.string.text_all_gifts);
        TitleBarLayout.setTitleRightTextVisibility(false);

        //全部礼品下拉刷新布局
        swipeRefreshLayout = findViewById(R.id.all_gift_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("AllGiftsActivity", "onRefresh");
                // Posts refreshRunnable with no delay, so the reload runs in a later main-thread
                // message instead of inside the listener.
                handler.postDelayed(refreshRunnable, 0);
            }
        });

        layoutSelect = findViewById(R.id.layout_select);
        // Stays hidden until fetchGoods has at least one item in gifts.
        layoutSelect.setVisibility(View.GONE);

        resultNumberText = findViewById(R.id.all_result_number_text);

        //初始化全部礼品适配器
        giftAdapter = new AllGoodsAdapter(gifts, this);

        //线性布局管理器和格子布局管理器
        linearLayoutManager = new LinearLayoutManager(this);
        // Two columns in grid mode; both managers are built once and reused on every toggle.
        gridLayoutManager = new GridLayoutManager(this, 2);
        layoutSelectImg = findViewById(R.id.layout_select_img);
        layoutSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image's selected state records the mode (selected means grid); each click
                // swaps the manager and flips that state.
                if (layoutSelectImg.isSelected()) { //切换为线性布局
                    setupGiftList(linearLayoutManager);
                    layoutSelectImg.setSelected(false);
                } else {    //切换为格子布局
                    setupGiftList(gridLayoutManager);
                    layoutSelectImg.setSelected(true);
                }
            }
        });

        // Order matters: setupFilters creates filterLayouts and filterText, and setupGiftList
        // creates the adapter, before the click below uses them.
        setupFilters(); //设置筛选布局
        setupGiftList(linearLayoutManager);  //设置全部礼品列表
        // Simulates a tap on comprehensive; because selectedFilter is still -1, nothing is
        // deselected, selectedFilter becomes 1 and page 1 is requested with label type 0.
        filterLayouts[1].performClick();    //切换筛选状态为综合

        //设置一级商品分类列表
        setupFirstClassifyList();
        //设置二级商品分类列表
        setupSecondClassifyList();
    }

    /**
     * 功能：刷新任务
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a connection only a toast is shown, and the current list stays as it is.
            if (isNetworkConnected(AllGiftsActivity.this)) {
                reloadGoods(selectedFilter);
            } else {
                Toast.makeText(AllGiftsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            // Runs in both branches, so the spinner stops once the request is sent, not when its
            // response arrives.
            swipeRefreshLayout.setRefreshing(false);    //执行结束，关闭下拉刷新
        }
    };


    /**
     * 功能：初始化一级商品分类列表
     */
    private void setupFirstClassifyList() {
        RecyclerView classifyRecyclerView = findViewById(R.id.first_classify_recycler_view);
        classifyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        firstClassifyAdapter = new ClassifyLeftAdapter(firstClassifyItems);
        classifyRecyclerView.setAdapter(firstClassifyAdapter);
        //为一级分类列表设置点击事件监听
        firstClassifyAdapter.setListener(new ClassifyLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //礼包分类打开全部礼品套餐界面
                if ("礼包".equals(firstClassifyItems.get(position).getName())) {
                    drawerLayout.closeDrawers();
                    launchActivity(null, AllGiftPackageActivity.class);
                    return;
                }
                // Tapping the item that is already selected does nothing, which avoids a second
                // fetch of the same group.
                if (selectedFirstClassify != position) {
                    if (selectedFirstClassify != -1) {
                        firstClassifyItems.get(selectedFirstClassify).setSelected(false);   //取消之前选择的一级分类项目
                    }
                    firstClassifyItems.get(position).setSelected(true); //选择当前一级分类项目
                    firstClassifyAdapter.notifyDataSetChanged();
                    selectedFirstClassify = position;  //记录被选择的一级分类项目，位置
                    //选择一级分类
                    selectFirstClassify(selectedFirstClassify);
                }
            }
        });
    }

    /**
     * 功能：选择一级分类
     */
    private void selectFirstClassify(int position) {
        if (secondClassifyItems != null) {
            secondClassifyItems.clear();
        }
        // The position indexes secondClassifyGroups, so that list must hold one group per
        // first-level item, as fetchFirstClassify builds it.
        List<ClassifyItem> cachedClassifyItems = secondClassifyGroups.get(position);
        String classifyCode = firstClassifyItems.get(position).getCode();
        // A group of size 1 holds only the "不限" placeholder and counts as not cached; for example,
        // ["不限"] triggers a fetch, and after 3 items come back the group has size 4 and is reused
        // from then on.
        if (cachedClassifyItems != null && cachedClassifyItems.size() > 1) {   //存在已缓存数据，则直接使用
            secondClassifyItems.addAll(cachedClassifyItems);
            secondClassifyAdapter.notifyDataSetChanged();
        } else {    //不存在已缓存数据，则从服务器请求数据
            fetchSecondClassify(classifyCode);
        }
    }

    /**
     * 功能：获取二级分类数据
     */
    private void fetchSecondClassify(final String classifyCode) {
        requestFinished = false;
        //设置加载进度对话框
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        //向服务器发送请求
        ApiRequests.requestGoodsSecondClassify(classifyCode, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("AllGiftsActivity", "返回信息" + response.code());
                GoodsSecondClassifyResponse classifyResponse = (GoodsSecondClassifyResponse) response.body();
                if (classifyResponse != null && classifyResponse.code == 200) {    //正确获取服务器返回响应
                    List<GoodsClassifyBean> classifyBeans = classifyResponse.data;
                    if (classifyBeans != null) {  //返回不为空
                        LogUtils.debug("AllGiftsActivity", "返回信息:" + classifyBeans.toString());
                        List<ClassifyItem> classifyItems = new ArrayList<>();
                        for (GoodsClassifyBean bean : classifyBeans) {
                            classifyItems.add(new ClassifyItem(bean.xlspflMc, bean.xlspflBm, false));
                        }
                        // Adds the items after the "不限" entry, so index 0 of the shown list stays
                        // the unlimited choice.
                        secondClassifyGroups.get(selectedFirstClassify).addAll(classifyItems);
                        // secondClassifyItems was cleared in selectFirstClassify, so after this
                        // line it equals the group.
                        secondClassifyItems.addAll(secondClassifyGroups.get(selectedFirstClassify));
                        secondClassifyAdapter.notifyDataSetChanged();
                    }
                } else {    //返回为空或返回码错误
                    // Reached when the body is null or its code is not 200; the second-level list
                    // stays empty.
                    Toast.makeText(AllGiftsActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("AllGiftsActivity", "返回信息" + response.toString());
                }
                // Dialog and flag are reset on both the success and the error path.
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(AllGiftsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("AllGiftsActivity", t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });

    }

    /**
     * 功能：初始化二级商品分类列表
     */
    private void setupSecondClassifyList() {
        RecyclerView classifyRecyclerView = findViewById(R.id.second_classify_recycler_view);
        classifyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        secondClassifyAdapter = new ClassifyLeftAdapter(secondClassifyItems);
        classifyRecyclerView.setAdapter(secondClassifyAdapter);
        secondClassifyAdapter.setListener(new ClassifyLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ClassifyItem clickedItem = secondClassifyItems.get(position);
                // Item 0 is "不限", whose code is its first-level category's code, so picking it
                // filters by the whole first-level category.
                categoryCode = clickedItem.getCode();    //传递分类码
                //设置分类标签
                if (position == 0) {
                    filterText.setText(firstClassifyItems.get(selectedFirstClassify).getName());
                } else {
                    filterText.setText(clickedItem.getName());
                }
                //滑动菜单执行平滑关闭
                drawerLayout.closeDrawers();
                // Empties the view at once while page 1 of the new category loads.
                if (gifts != null) {
                    gifts.clear();
                    giftAdapter.notifyDataSetChanged();
                }
                // When resetCategoryDrawer opened the drawer, selectedFilter is 0, so this request
                // uses the remembered sortType.
                reloadGoods(selectedFilter);
            }
        });
    }

    /**
     * 功能：初始化排序筛选条目
     */
    private void setupFilters() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The position in this array is the filter index used everywhere; the last one, 4, is
        // price.
        final int[] ids = new int[]{R.id.filter_layout, R.id.comprehensive_filter_layout,
                R.id.up_to_date_filter_layout, R.id.hottest_filter_layout, R.id.price_filter_layout};
        priceUpImg = findViewById(R.id.price_up_img);
        priceDownImg = findViewById(R.id.price_down_img);
        filterText = findViewById(R.id.filter_text);
        filterLayouts = new LinearLayout[ids.length];
        for (int i = 0; i < ids.length; i++) {
            filterLayouts[i] = findViewById(ids[i]);

            // Final copy of the loop index for the listener.
            final int index = i;
            filterLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when the tapped entry is already selected, except when price
                    // is the current filter, so every tap on price toggles its direction; a
                    // repeated tap on category reopens the drawer. For example, selectedFilter 2
                    // and a tap on 2 returns, while selectedFilter 4 and a tap on 4 goes on.
                    if (!(selectedFilter == ids.length - 1) && (selectedFilter == index || index >= ids.length)) {   //重复选择这个筛选条目，或者点击超出监听对象条目
                        if (index == 0) {    //设置分类筛选则展示分类条目
                            resetCategoryDrawer();    //重置分类滑动菜单
                        }
                        return;
                    }

                    //取消选中之前被选筛选项
                    if (selectedFilter != -1) {
                        filterLayouts[selectedFilter].setSelected(false);
                        // Remembers the sort of the entry being left: comprehensive gives 0,
                        // newest 2, hottest 1; leaving category or price keeps sortType. For
                        // example, going from hottest to price sets sortType 1, so the price
                        // request uses label type 1.
                        switch (selectedFilter) {
                            case 1:
                                sortType = 0;
                                break;
                            case 2:
                                sortType = 2;
                                break;
                            case 3:
                                sortType = 1;
                                break;
                        }
                    }
                    //设置选中当前筛选项
                    if (index == ids.length - 1) {  //当前筛选项为价格
                        // First tap on price shows the down arrow (descending); later taps toggle
                        // between up and down, and loadGoodsByFilter reads these arrows.
                        if (priceUpImg.getVisibility() == View.VISIBLE) {   //现价格是上升，则变为下降
                            priceUpImg.setVisibility(View.GONE);
                            priceDownImg.setVisibility(View.VISIBLE);
                        } else if (priceDownImg.getVisibility() == View.VISIBLE) {   //现价格是下降，则变为上升
                            priceUpImg.setVisibility(View.VISIBLE);
                            priceDownImg.setVisibility(View.GONE);
                        } else {    //现价格此时两个都不展示，则展示下降
                            priceDownImg.setVisibility(View.VISIBLE);
                        }
                    } else {    //当前筛选项为其他
                        // Hiding both arrows here means the next switch to price starts again at
                        // descending.
                        priceUpImg.setVisibility(View.GONE);
                        priceDownImg.setVisibility(View.GONE);
                    }

                    //设置当前条目和筛选条件
                    filterLayouts[index].setSelected(true);
                    // This is true only when category was tapped, because leaving category
                    // deselects it above; category defers loading to the drawer, and the other
                    // entries reload page 1 at once.
                    if (filterLayouts[0].isSelected()) {
                        resetCategoryDrawer();
                    } else {
                        selectedFilter = index;
                        if (gifts != null) {
                            gifts.clear();
                            giftAdapter.notifyDataSetChanged();
                        }
                        reloadGoods(selectedFilter);
                    }
                }
            });
        }
    }

    /**
     * 功能：重置分类滑动菜单并显示
     */
    private void resetCategoryDrawer() {
        // Setting selectedFilter to 0 makes the next filter tap deselect the category entry; the
        // category filter is dropped until a second-level item is picked again.
        drawerLayout.openDrawer(GravityCompat.START);
        selectedFilter = 0;
        categoryCode = null;
        selectedFirstClassify = -1;
        secondClassifyItems.clear();
        secondClassifyAdapter.notifyDataSetChanged();
        // Fetches the first-level list again each time, which replaces it and throws away every
        // cached second-level group.
        fetchFirstClassify();
    }

    /**
     * 功能：获取一级分类数据
     */
    private void fetchFirstClassify() {
        requestFinished = false;
        //设置加载进度对话框
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        //向服务器发送请求
        ApiRequests.requestGoodsFirstClassify(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("AllGiftsActivity", "返回信息" + response.code());
                GoodsFirstClassifyResponse classifyResponse = (GoodsFirstClassifyResponse) response.body();
                if (classifyResponse != null && classifyResponse.code == 200) {    //正确获取服务器返回响应
                    List<GoodsClassifyBean> classifyBeans = classifyResponse.data;
                    if (classifyBeans != null) {  //返回不为空
                        LogUtils.debug("AllGiftsActivity", "返回信息:" + classifyBeans.toString());
                        List<ClassifyItem> classifyItems = new ArrayList<>();
                        List<List<ClassifyItem>> classifyGroups = new ArrayList<>();
                        for (GoodsClassifyBean bean : classifyBeans) {
                            classifyItems.add(new ClassifyItem(bean.xlspflMc, bean.xlspflBm, false));
                            // Each category gets its own group, starting with a "不限" item that
                            // carries that category's code.
                            List<ClassifyItem> unlimitedItems = new ArrayList<>();
                            unlimitedItems.add(new ClassifyItem("不限", bean.xlspflBm, false));
                            classifyGroups.add(unlimitedItems);
                        }
                        //重置数据集并更新列表视图数据
                        firstClassifyItems.clear();
                        firstClassifyItems.addAll(classifyItems);
                        secondClassifyGroups.clear();
                        secondClassifyGroups.addAll(classifyGroups);
                        firstClassifyAdapter.notifyDataSetChanged();
                    }
                } else {    //返回为空或返回码错误
                    Toast.makeText(AllGiftsActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("AllGiftsActivity", "返回信息" + response.toString());
                }
                DialogUtils.dismissDialog();
                requestFinished = true;

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(AllGiftsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("AllGiftsActivity", t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });

    }

    /**
     * 功能：重新加载商品列表
     */
    private void reloadGoods(int selectedFilter) {
        // Page 1 makes fetchGoods replace gifts instead of appending. The parameter hides the
        // field of the same name.
        currentPage = 1;
        loadGoodsByFilter(selectedFilter);
    }

    /**
     * 功能：根据筛选方式加载商品列表
     */
    private void loadGoodsByFilter(int selectedFilter) {
        // The label text is passed on only to choose the type tag in fetchGoods.
        String filterName = filterText.getText().toString();
        // Each call asks for 10 items; the two last arguments are price order (1 when the up arrow
        // shows, 2 when the down arrow shows) and label type (0 comprehensive, 1 hottest, 2
        // newest). Category and price reuse sortType; category always passes price order 1.
        switch (selectedFilter) {
            case 0: //分类
                fetchGoods(currentPage, 10, filterName, categoryCode, 1, sortType);
                break;
            case 1: //综合
                fetchGoods(currentPage, 10, filterName, categoryCode, 1, 0);
                break;
            case 2: //最新
                fetchGoods(currentPage, 10, filterName, categoryCode, 1, 2);
                break;
            case 3: //最热
                fetchGoods(currentPage, 10, filterName, categoryCode, 1, 1);
                break;
            case 4: //价格
                LogUtils.debug("AllGiftsActivity", "商品类型"+sortType);
                if (priceUpImg.getVisibility() == View.VISIBLE) {   //价格升序
                    fetchGoods(currentPage, 10, filterName, categoryCode, 1, sortType);
                } else if (priceDownImg.getVisibility() == View.VISIBLE) {   //价格降序
                    fetchGoods(currentPage, 10, filterName, categoryCode, 2, sortType);
                }
                break;
        }
    }

    /**
     * 功能：初始化全部礼品列表
     */
    private void setupGiftList(final LinearLayoutManager layoutManager) {
        // Runs at start and on each layout toggle, giving a new adapter over the same gifts list
        // and new listeners.
        RecyclerView giftRecyclerView = findViewById(R.id.all_gift_recycler_view);
        giftRecyclerView.setLayoutManager(layoutManager);
        giftAdapter = new AllGoodsAdapter(gifts, this);
        giftRecyclerView.setAdapter(giftAdapter);
        giftRecyclerView.setHasFixedSize(true);
        giftRecyclerView.setNestedScrollingEnabled(false);
        giftAdapter.setListener(new AllGoodsAdapter.OnAllGoodsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops quick repeated taps so the detail screen is not launched twice.
                if (ClickUtils.isFastDoubleClick()) return;
                Goods clickedGoods = gifts.get(position);
                //传递数据
                Bundle data = new Bundle();
                // Passes the type tag set in fetchGoods ("sp" or "lhtc") with the item's code.
                data.putString("goods_type", clickedGoods.getGoodsType());
                data.putInt("goods_code", clickedGoods.getGoodsCode());
                //启动商品详情页
                launchActivity(data, GiftDetailActivity.class);
            }
        });
        giftRecyclerView.clearOnScrollListeners();   // 切换布局时去掉旧布局管理器的监听
        giftRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once the list is idle and the last visible item is within
                // two of the end. For example, with 10 items and last visible index 8, 8 + 2 >= 10
                // triggers the load. requestFinished is false while any request here is running,
                // so a scroll does not start a second load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE   //停止滑动时
                        && lastVisiblePosition + 2 >= layoutManager.getItemCount()  //最后可见项目接近列表末尾
                        && requestFinished) {   //当前没有正在进行的加载请求
                    //继续加载额外新的商品
                    if (currentPage <= totalPages) {
                        loadGoodsByFilter(selectedFilter);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh works only when the first attached child's top is at or below
                // the list's top edge, or the list is empty, so a downward drag in mid-list
                // scrolls instead of refreshing.
                int topOffset = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 :
                        recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topOffset >= 0);

                // GridLayoutManager extends LinearLayoutManager, so this call works in both modes.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * 功能：获取全部礼品商品
     */
    private void fetchGoods(final int pageNo, int pageSize, final String filterName, final String categoryCode, final int priceType, final int labelType) {
        requestFinished = false;
        LogUtils.debug("AllGiftsActivity", "分类编码" + categoryCode);
        LogUtils.debug("AllGiftsActivity", "标签分类" + labelType);
        //设置加载进度对话框
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        //向服务器发送请求
        ApiRequests.requestAllGifts(pageNo, pageSize, "", categoryCode, priceType, labelType, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("AllGiftsActivity", "返回信息" + response.code());
                AllGiftsListResponse allGiftsResponse = (AllGiftsListResponse) response.body();
                if (allGiftsResponse != null) {    //正确获取服务器返回响应
                    if (allGiftsResponse.code == 200) {
                        AllGiftsListData listData = allGiftsResponse.data;
                        if (listData != null) {
                            LogUtils.debug("AllGiftsActivity", "返回数据:" + listData.toString());
                            //获取总页数、总条数
                            if (listData.other != null) {
                                LogUtils.debug("AllGiftsActivity", "总页数:" + listData.other.totalPage);
                                LogUtils.debug("AllGiftsActivity", "总条数:" + listData.other.totalResult);
                                // Sets the limit the scroll listener checks before asking for
                                // another page.
                                totalPages = listData.other.totalPage;
                                String resultNumber = listData.other.totalResult + getResources().getString(R.string.text_number_result);
                                resultNumberText.setText(resultNumber);
                            }
                            //获取商品数据
                            List<AllGiftsListBean> beanList = listData.list;
                            List<Goods> tempGifts = new ArrayList<>();
                            if (beanList != null) {     //数据不为空
                                // A "礼包" label tags every item "lhtc" and any other label tags it
                                // "sp"; the tag goes into the detail screen's bundle.
                                if (filterName.equals("礼包")) {
                                    for (AllGiftsListBean bean : beanList) {
                                        tempGifts.add(new Goods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj, bean.xlspBm, "lhtc"));
                                    }
                                } else {
                                    for (AllGiftsListBean bean : beanList) {
                                        tempGifts.add(new Goods(bean.xlspMc, bean.xlxsjJe, bean.xlsptpLj, bean.xlspBm, "sp"));
                                    }
                                }
                                // Page 1 replaces what is shown; later pages are appended.
                                if (currentPage == 1) {
                                    gifts.clear();
                                }
                                gifts.addAll(tempGifts);
                                giftAdapter.notifyDataSetChanged();
                            } else {
                                // A null list shows the empty-query toast only when nothing is
                                // shown yet, so reaching the end of a long list stays quiet.
                                if (gifts.isEmpty()) {  //判断当前数据集是否存在有效数据，不存在则显示对应信息
                                    Toast.makeText(AllGiftsActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        //相关成功数据处理完成后，页码数+1
                        currentPage++;
                    } else {
                        // A code other than 200 leaves currentPage as it is, so the same page is
                        // asked for again.
                        Toast.makeText(AllGiftsActivity.this, allGiftsResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {    //返回为空
                    Toast.makeText(AllGiftsActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("AllGiftsActivity", "返回信息" + response.toString());
                }

                // Checked after each response, so a result with no items hides the filter bar
                // again.
                if (gifts.isEmpty()) {    //是否显示筛选条
                    layoutSelect.setVisibility(View.GONE);
                } else {
                    layoutSelect.setVisibility(View.VISIBLE);
                }
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // currentPage is not advanced on failure, so the next scroll or refresh retries
                // the same page.
                Toast.makeText(AllGiftsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("AllGiftsActivity", t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }


}
