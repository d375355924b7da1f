/*
 * Shows one category of study articles as a list: the "study_type" extra picks the title and
 * banner image, and pages of items come from the education-list API. loadPage requests a page,
 * converts each returned entry to a StudyItem, and either replaces or appends to the list that the
 * adapter also holds. Paging state lives in fields (currentPage, totalPages, requestFinished,
 * lastVisiblePosition) that the response callbacks write and the scroll listeners read.
 * Pull-to-refresh posts a delayed task that restarts at page 1. Scrolling the outer
 * NestedScrollView to its bottom loads the next page while pages remain and no request is running.
 */
package com.yl.xiliculture.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.study.StudyArtsAdapter;
import com.yl.xiliculture.home.list.study.StudyItem;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.EducationModel.EducationListBean;
import com.yl.xiliculture.net.model.EducationModel.EducationListData;
import com.yl.xiliculture.net.model.EducationModel.EducationListResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudyClassicArtsActivity extends BaseActivity {

    /**
     * Read from the "study_type" extra and left at 0 when there are no extras. It picks the title
     * and image, and is sent with every request and stored in every item.
     */
    private int studyType;
    /**
     * The same list object is passed to StudyArtsAdapter, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<StudyItem> items = new ArrayList<>();
    private StudyArtsAdapter studyAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request, counting from 1. It advances after each response with code 200 and is
     * reset to 1 by a refresh.
     */
    private int currentPage = 1;
    /**
     * Written by the RecyclerView scroll listener and read by the NestedScrollView listener to
     * decide on load-more.
     */
    private int lastVisiblePosition = 0;
    /**
     * Taken from data.other.totalPage. Until a response reports it, it stays 0, so the check
     * currentPage <= totalPages keeps load-more off.
     */
    private int totalPages = 0;

    /**
     * Created along with the activity, so its looper is that thread's. It runs the delayed refresh
     * task, and onDestroy removes that task.
     */
    private Handler handler = new Handler();

    /**
     * Runs one second after a pull. Online, it resets to page 1 so the response replaces the list.
     * Offline, it only shows a toast and the current items stay.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (BaseActivity.isNetworkConnected(StudyClassicArtsActivity.this)) {
                currentPage = 1;
                loadPage(studyType, currentPage, 20);
            } else {
                Toast.makeText(StudyClassicArtsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
            }
            // The spinner stops as soon as the request is sent, not when its response arrives. The
            // loading dialog covers the wait instead.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_classic_arts_layout);

        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);

        refreshLayout = findViewById(R.id.education_classic_swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        refreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("StudyClassicArtsActivity", "onRefresh");
                handler.postDelayed(refreshRunnable, 1000);
            }
        });

        // With no extras, no case below matches, so the layout's title and image stay, and type 0
        // is still requested.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            studyType = bundle.getInt("study_type");
        }

        ImageView imageView = findViewById(R.id.study_art_image_view);
        switch (studyType) {
            case 1:
                TitleBarLayout.setTitleText(R.string.text_study_ceremony);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ceremony_classify));
                break;
            case 2:
                TitleBarLayout.setTitleText(R.string.text_study_skill);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.skill_classify));
                break;
            case 3:
                TitleBarLayout.setTitleText(R.string.text_study_logic);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.logic_classify));
                break;
            case 4:
                TitleBarLayout.setTitleText(R.string.text_study_doctor);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.doctor_classify));
                break;
            case 5:
                TitleBarLayout.setTitleText(R.string.text_study_change);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.change_classify));
                break;
        }

        // The first page is requested before setupRecyclerView creates studyAdapter, which the
        // response handler notifies.
        loadPage(studyType, currentPage, 20);

        setupRecyclerView();

    }

    /**
     * Requests num items of the given page. The loading dialog and requestFinished are reset in
     * both callbacks, so one failed call does not block later loads.
     */
    private void loadPage(int type, int page, int num) {
        // Marks a request as in flight; load-more waits until it is set again
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestEducationList(type, page, num, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("StudyClassicArtsActivity", "返回信息" + response.code());
                // The body is null when the response carries none; that case goes to the "server
                // returned null" toast below.
                EducationListResponse educationResponse = (EducationListResponse) response.body();
                if (educationResponse != null) {
                    LogUtils.debug("StudyClassicArtsActivity", "返回信息" + educationResponse.msg);
                    if (educationResponse.code == 200) {
                        EducationListData data = educationResponse.data;
                        if (data != null) {

                            LogUtils.debug("StudyClassicArtsActivity", "返回信息:" + data.toString());
                            if (data.other != null) {
                                LogUtils.debug("StudyClassicArtsActivity", "总页数:" + data.other.totalPage);
                                LogUtils.debug("StudyClassicArtsActivity", "总条数:" + data.other.totalResult);

                                // Re-read on each response, so a change in the server's page count
                                // takes effect on the next load-more check.
                                totalPages = data.other.totalPage;
                            }

                            List<EducationListBean> educationList = data.list;
                            List<StudyItem> newItems = new ArrayList<>();
                            if (educationList != null) {
                                for (EducationListBean bean : educationList) {
                                    String time = bean.xljyCjsj;
                                    // Keep only the date part of the timestamp
                                    if (time != null)
                                        time = time.substring(0, time.indexOf(" "));
                                    newItems.add(new StudyItem(type, bean.name,
                                            time,
                                            bean.id));
                                }
                                // Page 1 comes from the first load or a refresh and replaces the
                                // list; later pages append. Old items stay visible until the new
                                // page arrives.
                                if (currentPage == 1) {
                                    items.clear();
                                }
                                items.addAll(newItems);
                                studyAdapter.notifyDataSetChanged();
                            } else {
                                // With no list in the data, a toast appears only if nothing is
                                // shown yet. Otherwise the existing pages are kept silently.
                                if (items.isEmpty()) {
                                    Toast.makeText(StudyClassicArtsActivity.this, R.string.text_query_empty, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // This runs for every code-200 response, even when data or its list is
                        // null. Example: totalPages 3; after page 3 is loaded, currentPage becomes
                        // 4, and the bottom check stops loading.
                        currentPage++;
                    } else {
                        // For a non-200 code the server's msg is shown and the page does not
                        // advance, so the next load-more asks for the same page again.
                        Toast.makeText(StudyClassicArtsActivity.this, educationResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StudyClassicArtsActivity.this, R.string.text_server_returned_null, Toast.LENGTH_SHORT).show();
                    LogUtils.debug("StudyClassicArtsActivity", "返回信息" + response.toString());
                }
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(StudyClassicArtsActivity.this, R.string.text_failed_to_connect_network, Toast.LENGTH_SHORT).show();
                LogUtils.debug("StudyClassicArtsActivity", t.getMessage() + "失败信息");

                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.study_art_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter wraps the shared items list; loadPage fills the list and notifies this
        // adapter.
        studyAdapter = new StudyArtsAdapter(items);
        recyclerView.setAdapter(studyAdapter);
        recyclerView.setHasFixedSize(true);
        // The list scrolls inside the NestedScrollView. That view's scroll listener, not this
        // RecyclerView's, triggers load-more.
        recyclerView.setNestedScrollingEnabled(false);

        studyAdapter.setOnItemClickListener(new StudyArtsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A second tap within the fast-click window is dropped, so one article is not
                // opened twice.
                if (ClickUtils.isFastDoubleClick()) return;
                StudyItem item = items.get(position);
                Bundle bundle = new Bundle();
                // StudyArticleActivity gets the item's category under "study_type" and its id
                // under "study_code".
                bundle.putInt("study_type", item.getStudyType());
                bundle.putInt("study_code", item.getId());
                launchActivity(bundle, StudyArticleActivity.class);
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
                // Pull-to-refresh only while the list is scrolled to its top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // The first child's top is at least 0 only when the top row is not scrolled up. An
                // empty list counts as at the top.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // Stored for the bottom-of-page check in the NestedScrollView listener.
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            }
        });


        NestedScrollView scrollView = findViewById(R.id.education_classic_scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Load the next page once scrolled to the bottom and no request is pending
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Example: 20 items with row 18 last visible gives 18 + 2 >= 20, so the next
                    // page loads. requestFinished stops a second request while one is running, and
                    // the page bound stops it past the last page.
                    if (lastVisiblePosition + 2 >= manager.getItemCount() && requestFinished && currentPage <= totalPages)
                        loadPage(studyType, currentPage, 20);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pull-to-refresh task still pending must not run on the finished screen.
        handler.removeCallbacks(refreshRunnable);
    }
}
