/*
 * Shows a category screen with a fixed list of five tabs on the left and a two-column grid of
 * items for the selected tab. loadClassifyData fetches the data for three tabs in one request. The
 * gift and course tabs are fetched by loadGiveData and loadStudyData whenever they are selected
 * while their cache is empty. Each loader turns response beans into ClassifyItem objects tagged
 * with a type string, stores them in a per-tab cache, and then calls selectTab, which copies the
 * current tab's cache into displayList, the one list the grid adapter shows. Tapping a grid item
 * opens an activity chosen by the item's type, and pull-to-refresh reloads the first request after
 * a delay.
 */
package com.yl.xiliculture.classify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.xiliculture.classify.R;
import com.yl.xiliculture.classify.adapter.Category;
import com.yl.xiliculture.classify.adapter.ClassifyItem;
import com.yl.xiliculture.classify.adapter.ClassifyLeftAdapter;
import com.yl.xiliculture.classify.adapter.SubClassifyAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.ClassifyModel.CelebrationBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyData;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyStudyBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyStudyResponse;
import com.yl.xiliculture.net.model.ClassifyModel.FeastBean;
import com.yl.xiliculture.net.model.ClassifyModel.SolarTermBean;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every setup step looks up views in rootView, so onCreateView must run before onActivityCreated.
 */
public class ClassifyFragment extends BaseFragment {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private SubClassifyAdapter adapter;

    /**
     * Cache for tab 0, filled from the qiangdian list of the classify response with items of type
     * "3".
     */
    private List<ClassifyItem> celebrationList = new ArrayList<>();
    // 节日集合
    private List<ClassifyItem> festivalList = new ArrayList<>();
    // 节气集合
    private List<ClassifyItem> solarTermList = new ArrayList<>();

    // 赠亲友集合
    private List<ClassifyItem> giveList = new ArrayList<>();
    // 课程集合
    private List<ClassifyItem> studyList = new ArrayList<>();

    // 当前显示集合
    private List<ClassifyItem> displayList = new ArrayList<>();

    // 当前选中项
    private int currentTab = 0;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; refreshRunnable is delayed through it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_classify_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are static setters on the shared title bar, so they reset it for this tab each
        // time the fragment's activity is created.
        TitleBarSearchLayout.setNewsImgVisibility(true);
        TitleBarSearchLayout.setBackImgVisibility(false);
        TitleBarSearchLayout.setSearchImgVisibility(true);
        TitleBarSearchLayout.setSearchVisibility(false);
        TitleBarSearchLayout.setSearchTextVisibility(false);
        TitleBarSearchLayout.setAllGiftVisibility(true);
        TitleBarSearchLayout.setTitleSearchLayoutBackground(R.drawable.navigationbar0);

        // 搜索
        LinearLayout titleLayout = rootView.findViewById(R.id.title_search_linear_layout);
        // The search page is started by class name, so a rename of that activity is not caught at
        // compile time.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is null once the fragment is detached, so a click arriving then is
                // ignored.
                if (getContext() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), "com.yl.xiliculture.home.activity.SearchActivity");
                    startActivity(intent);
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.fragment_classify_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange,
                R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                LogUtils.debug("ClassifyFragment", "onRefresh");
                // The spinner stays visible for about one second before refreshRunnable runs the
                // reload.
                handler.postDelayed(refreshRunnable, 1000);
            }
        });

        // setupRecyclerView must run before loadClassifyData, because the response callback calls
        // selectTab, which calls adapter.notifyDataSetChanged().
        setupTabs();
        // 创建RecyclerView
        setupRecyclerView();

        loadClassifyData();
    }

    // 设置选项
    private void setupTabs() {
        // The list position, not the id string, is what selectTab switches on: positions 0 to 4
        // are ceremony, solar term, festival, gift, course. Each id equals the item type its tab's
        // loader assigns, for example position 3 "礼品" has id "4", the type of gift items.
        final List<Category> categories = new ArrayList<>();
        Category category = new Category("3", "仪式", true);
        categories.add(category);
        category = new Category("2", "节气", false);
        categories.add(category);
        category = new Category("1", "节日", false);
        categories.add(category);
        category = new Category("4", "礼品", false);
        categories.add(category);
        category = new Category("5", "课程", false);
        categories.add(category);

        RecyclerView classifyRecyclerView = rootView.findViewById(R.id.classify_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        classifyRecyclerView.setLayoutManager(layoutManager);
        final ClassifyLeftAdapter classifyLeftAdapter = new ClassifyLeftAdapter(categories);
        classifyRecyclerView.setAdapter(classifyLeftAdapter);
        classifyRecyclerView.setHasFixedSize(true);
        classifyRecyclerView.setNestedScrollingEnabled(false);
        classifyLeftAdapter.setOnItemClickListener(new ClassifyLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Re-tapping the current tab does nothing, so an empty lazily loaded tab is not
                // re-requested by tapping it again.
                if (currentTab != position) {
                    // Only the old and new tabs change their flag, which keeps exactly one
                    // category marked selected.
                    categories.get(currentTab).setSelected(false);
                    categories.get(position).setSelected(true);
                    classifyLeftAdapter.notifyDataSetChanged();
                    selectTab(position);
                }
            }
        });

    }

    // 刷新数据
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable fires a second after the swipe, by which time the fragment may be
            // detached and getContext() may be null.
            if (getContext() != null) {
                if (BaseActivity.isNetworkConnected(getContext())) {
                    // This reloads only the ceremony, solar term and festival caches; the gift and
                    // course caches keep their old items. If another request is in flight, the
                    // call returns without doing anything.
                    loadClassifyData();
                } else {
                    Toast.makeText(getContext(), R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                }
                // The spinner stops as soon as the request is started, not when its response
                // arrives; the loading dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        }
    };

    private void selectTab(int position) {
        // Clearing first means a lazily loaded tab shows an empty grid until its request returns,
        // instead of the previous tab's items.
        if (!displayList.isEmpty()) {
            displayList.clear();
            adapter.notifyDataSetChanged();
        }
        currentTab = position;
        // A position outside 0 to 4 matches no case and leaves the grid empty.
        switch (position) {
            case 0:
                // 仪式
                displayList.addAll(celebrationList);
                break;
            case 1:
                // 节气
                displayList.addAll(solarTermList);
                break;
            case 2:
                // 节日
                displayList.addAll(festivalList);
                break;
            // With an empty giveList, displayList stays empty here and the callback in
            // loadGiveData fills it later.
            case 3:
                // 礼品
                if (giveList.isEmpty()) {
                    // 加载数据
                    loadGiveData();
                } else {
                    displayList.addAll(giveList);
                }

                break;
            case 4:
                // 课程
                if (studyList.isEmpty()) {
                    // 请求数据
                    loadStudyData();
                } else {
                    displayList.addAll(studyList);
                }
                break;
        }
        // One notify after the switch covers every case, including the empty grid left when a lazy
        // load was only started.
        adapter.notifyDataSetChanged();
    }

    // 赠亲友数据
    private void loadGiveData() {
        // requestFinished is shared by all three loaders, so only one request runs at a time. A call
        // made while another is in flight is dropped, not queued.
        if (!requestFinished) {
            return;
        }
        // The gate closes before the dialog and the request are started, so a second tap during
        // the request is dropped.
        requestFinished = false;
        DialogUtils.showLoadingDialog(getActivity(), getResources().getString(R.string.text_data_loading));
        ApiRequests.requestClassifyGive(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("ClassifyFragment", "返回信息" + response.code());
                // The cast relies on requestClassifyGive delivering a ClassifyGiveResponse body; a
                // missing body takes the null branch below.
                ClassifyGiveResponse classifyGiveResponse = (ClassifyGiveResponse)response.body();
                if (null != classifyGiveResponse) {
                    int code = classifyGiveResponse.code;
                    // Any code other than 200 changes no cache and shows no toast, but selectTab
                    // below still redraws the current tab.
                    if (code == 200) {
                        // 成功
                        List<ClassifyGiveBean> list = classifyGiveResponse.data;
                        if (null != list) {
                            List<ClassifyItem> newDataList = new ArrayList<>();
                            for (ClassifyGiveBean classifyGiveBean : list) {
                                ClassifyItem item = new ClassifyItem(classifyGiveBean.xldxMc,
                                        classifyGiveBean.xldxMs, classifyGiveBean.xldxBm, "4");
                                newDataList.add(item);
                            }
                            // An empty list received here leaves giveList empty, so the next
                            // selection of the gift tab sends the request again.
                            giveList.clear();
                            giveList.addAll(newDataList);
                            // This shows gift items even if the user has already switched tabs;
                            // selectTab(currentTab) below rebuilds displayList for whichever tab
                            // is current.
                            displayList.clear();
                            displayList.addAll(giveList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug("ClassifyFragment", "返回信息" + response.toString());
                }
                // 选择数据
                selectTab(currentTab);
                DialogUtils.dismissDialog();
                // The gate reopens only after selectTab above. If the gift tab is still current
                // with an empty cache, selectTab calls loadGiveData, which then returns at once
                // instead of starting another request.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // On failure selectTab is not called, so the grid keeps its contents, which is an
                // empty grid for a tab that was waiting on this request.
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("ClassifyFragment", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    // 课程数据
    private void loadStudyData() {
        // Uses the same gate as loadGiveData, so starting a course load while a gift or classify
        // request is running has no effect.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(getActivity(), getResources().getString(R.string.text_data_loading));
        ApiRequests.requestClassifyStudy(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("ClassifyFragment", "返回信息" + response.code());
                ClassifyStudyResponse classifyStudyResponse = (ClassifyStudyResponse) response.body();
                if (null != classifyStudyResponse) {
                    int code = classifyStudyResponse.code;
                    if (code == 200) {
                        // 成功
                        List<ClassifyStudyBean> list = classifyStudyResponse.data;
                        if (null != list) {
                            List<ClassifyItem> newDataList = new ArrayList<>();
                            for (ClassifyStudyBean classifyStudyBean : list) {
                                // Items get type "5", which the grid click handler sends to the
                                // course activity with the id as study_type.
                                ClassifyItem item = new ClassifyItem(classifyStudyBean.name,
                                        classifyStudyBean.linkTplj, classifyStudyBean.id, "5");
                                newDataList.add(item);
                            }
                            studyList.clear();
                            studyList.addAll(newDataList);
                            displayList.clear();
                            displayList.addAll(studyList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug("ClassifyFragment", "返回信息" + response.toString());
                }
                // 选择数据
                selectTab(currentTab);
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("ClassifyFragment", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    // 分类数据
    private void loadClassifyData() {
        // Also called from refreshRunnable; the shared gate makes a refresh during any pending
        // request do nothing.
        if (!requestFinished) {
            return;
        }
        requestFinished = false;
        DialogUtils.showLoadingDialog(getActivity(), getResources().getString(R.string.text_data_loading));
        ApiRequests.requestClassify(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("ClassifyFragment", "返回信息" + response.code());
                ClassifyResponse classifyResponse = (ClassifyResponse) response.body();
                if (null != classifyResponse) {
                    int code = classifyResponse.code;
                    if (code == 200) {
                        // 成功
                        ClassifyData classifyData = classifyResponse.data;

                        // Each of the three lists is replaced only when the server sends it; a
                        // null list keeps that tab's previous cache.
                        List<CelebrationBean> list = classifyData.qiangdian;
                        if (null != list) {
                            List<ClassifyItem> newDataList = new ArrayList<>();
                            for (CelebrationBean celebrationBean : list) {
                                ClassifyItem item = new ClassifyItem(celebrationBean.xlqdMc,
                                        celebrationBean.xltbLink, celebrationBean.xlqdBm, "3");
                                newDataList.add(item);
                                LogUtils.debug("ClassifyFragment", "名称：" + celebrationBean.toString());
                            }
                            celebrationList.clear();
                            celebrationList.addAll(newDataList);
                        }

                        List<FeastBean> feastList = classifyData.jieri;
                        if (null != feastList) {
                            List<ClassifyItem> newDataList = new ArrayList<>();
                            for (FeastBean feastBean : feastList) {
                                ClassifyItem item = new ClassifyItem(feastBean.xljrMc,
                                        feastBean.xltbLink, feastBean.xljrBm, "1");
                                newDataList.add(item);
                                LogUtils.debug("ClassifyFragment", "名称：" + feastBean.toString());
                            }
                            festivalList.clear();
                            festivalList.addAll(newDataList);
                        }

                        List<SolarTermBean> solarTermBeanList = classifyData.jieqi;
                        if (null != solarTermBeanList) {
                            List<ClassifyItem> newDataList = new ArrayList<>();
                            for (SolarTermBean solarTermBean : solarTermBeanList) {
                                ClassifyItem item = new ClassifyItem(solarTermBean.xljqMc,
                                        solarTermBean.xltbLink, solarTermBean.xljqBm, "2");
                                newDataList.add(item);
                                LogUtils.debug("ClassifyFragment", "名称：" + solarTermBean.toString());
                            }
                            solarTermList.clear();
                            solarTermList.addAll(newDataList);
                        }
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug("ClassifyFragment", "返回信息" + response.toString());
                }
                // 选择数据
                selectTab(currentTab);
                DialogUtils.dismissDialog();
                // As in the other loaders, reopening the gate after selectTab keeps a tab with an
                // empty lazy cache from starting its own request inside this callback.
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // A failed refresh keeps all three caches, so the tabs go on showing their earlier
                // items.
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("ClassifyFragment", throwable.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.fragment_classify_recycler_view);
        // 两列的GridLayoutManager
        int spanCount = 2;  // 每行显示两个项
        // With two spans, for example five items fill three rows, the last row holding one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is built on displayList, which the fragment only changes in place and never
        // reassigns, so each change followed by notifyDataSetChanged is what the grid shows.
        adapter = new SubClassifyAdapter(displayList, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new SubClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that come too close together are dropped, so one double tap opens only one
                // activity.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The position is an index into displayList, which matches the grid only because
                // every change to displayList is followed by notifyDataSetChanged.
                ClassifyItem classifyItem = displayList.get(position);
                Bundle bundle = new Bundle();
                String type = classifyItem.getType();
                // An item with a null type opens nothing.
                if (type != null) {
                    switch (type) {
                        // Gift items pass their name and code under keys of their own rather than
                        // classify_type and classify_code.
                        case "4":
                            // 赠亲友
                            bundle.putString("give_relative_category", classifyItem.getName());
                            bundle.putInt("give_relative_category_code", classifyItem.getCode());
                            startActivityByName(bundle, "com.yl.xiliculture.home.activity.GiveRelativesActivity");
                            break;
                        case "5":
                            // 课程
                            bundle.putString("classify_type", classifyItem.getType());
                            // Course items pass the code as study_type instead of classify_code.
                            bundle.putInt("study_type", classifyItem.getCode());
                            startActivityByName(bundle, "com.yl.xiliculture.home.activity.StudyClassicArtsActivity");
                            break;
                        // Types "1", "2" and "3" (festival, solar term and ceremony items) all
                        // open the detail page, which receives the type to tell them apart.
                        default:
                            // 详细
                            bundle.putString("classify_type", classifyItem.getType());
                            bundle.putInt("classify_code", classifyItem.getCode());
                            startActivityByName(bundle, "com.yl.xiliculture.home.activity.ClassifyDetailActivity");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Nothing is reloaded here; data is fetched only from onActivityCreated, from
        // pull-to-refresh and on lazy tab selection.
        super.onStart();

        LogUtils.debug("ClassifyFragment", "onStart:");
    }
}
