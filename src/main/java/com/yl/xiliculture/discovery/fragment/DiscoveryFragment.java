/*
 * Shows a paged list of actions under three tabs, fetched through ApiRequests.requestActionList
 * and drawn by DiscoveryAdapter over the actionList this fragment owns. Picking a tab clears the
 * list and requests page 1 with status code "1", "2" or "3", and each successful response appends
 * its items and advances currentPage. When scrolling stops within two rows of the end, the next
 * page is requested, but only if the requestFinished flag is set and currentPage has not passed
 * totalPages. Pull-to-refresh reloads page 1 of the selected tab, and tapping a row opens an
 * action detail activity with that row's action code.
 */
package com.yl.xiliculture.discovery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.discovery.R;
import com.yl.xiliculture.discovery.adapter.ActionItem;
import com.yl.xiliculture.discovery.adapter.DiscoveryAdapter;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.ActionModel.ActionListBean;
import com.yl.xiliculture.net.model.ActionModel.ActionListData;
import com.yl.xiliculture.net.model.ActionModel.ActionListResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.fragment.BaseFragment;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;
import com.yl.xiliculture.utils.ClickUtils;
import com.yl.xiliculture.utils.LogUtils;
import com.yl.xiliculture.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DiscoveryFragment extends BaseFragment {

    private View rootView;
    private TextView titleRightText;
    private TextView[] tabViews;
    /**
     * -1 means no tab is chosen yet. The first click, triggered in onActivityCreated, sets it to
     * 0.
     */
    private int selectedTab = -1;

    private DiscoveryAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the same instance.
     */
    private List<ActionItem> actionList = new ArrayList<>();
    /**
     * Next page to request, counted from 1. loadFirstPage resets it, and every response with code
     * 200 increments it.
     */
    private int currentPage = 1;
    private int lastVisiblePosition = 0;
    /**
     * Copied from the server's other.totalPage. It stays 0 until a response sets it, and while it
     * is 0 scroll paging cannot start.
     */
    private int totalPages = 0;
    private TextView emptyText;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();
    /**
     * Runs on the main thread through handler. Without a connection it only shows a toast. In both
     * cases it stops the spinner at once, before any request has returned.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(BaseActivity.isNetworkConnected(getContext())){
                loadFirstPage(selectedTab);
            }else{
                ToastUtils.show(getResources().getString(R.string.text_failed_to_connect_network), Toast.LENGTH_SHORT);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discovery_layout, container, false);
        // The title bar is reached through static TitleBarLayout methods; its right text view is
        // kept for onHiddenChanged.
        titleRightText = TitleBarLayout.getTitleRightText();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBarLayout.setBackImgVisibility(false);
        TitleBarLayout.setTitleText(R.string.text_discovery);
        TitleBarLayout.setTitleRightTextVisibility(false);

        swipeRefreshLayout = rootView.findViewById(R.id.discovery_fragment_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.color_white);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_red, R.color.color_orange, R.color.color_yellow, R.color.color_green);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtils.debug("DiscoveryFragment", "onRefresh");
                        // Posted with zero delay, so the reload runs on a later main-loop pass
                        // rather than inside the refresh callback itself.
                        handler.postDelayed(refreshRunnable, 0);
                    }
                }
        );

        // Array order sets the status code: index 0, 1 and 2 map to "1", "2" and "3" in loadTab.
        final int[] tabIds = {R.id.action_fore_show_text, R.id.action_under_way_text, R.id.action_review_text};
        tabViews = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = rootView.findViewById(tabIds[i]);
            // Copied into a final local so each anonymous listener keeps its own tab index.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so it does not
                    // reload.
                    if (selectedTab == index || index >= tabIds.length) {
                        return;
                    }
                    if (selectedTab != -1) {
                        tabViews[selectedTab].setSelected(false);
                    }
                    tabViews[index].setSelected(true);
                    selectedTab = index;
                    // The old tab's rows are removed before the request, so they do not stay on
                    // screen under the new tab while it loads.
                    if (actionList != null) {
                        actionList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadFirstPage(selectedTab);
                }
            });
        }

        emptyText = rootView.findViewById(R.id.discovery_text);

        // The adapter has to exist before the click below, because the tab handler calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        // Simulates a tap on the first tab, which marks it selected and loads its first page.
        tabViews[0].performClick();
    }

    /**
     * Used for a tab switch and for refresh. Resetting to page 1 makes the response replace the
     * list instead of appending to it.
     */
    private void loadFirstPage(int selectedTab) {
        currentPage = 1;
        loadTab(selectedTab);
    }

    /**
     * Requests currentPage for the given tab. An index outside 0 to 2 sends no request.
     */
    private void loadTab(int selectedTab) {
        switch (selectedTab) {
            case 0:
                requestActions("1", currentPage);
                break;
            case 1:
                requestActions("2", currentPage);
                break;
            case 2:
                requestActions("3", currentPage);
                break;
        }
    }

    /**
     * The currentPage parameter hides the field, so the callback uses
     * DiscoveryFragment.this.currentPage to read and advance the field itself. Page size is fixed
     * at 10.
     */
    private void requestActions(String statusCode, int currentPage) {
        // Cleared here and set again in both callbacks, so scroll paging waits until this request
        // has settled.
        requestFinished = false;
        ApiRequests.requestActionList(statusCode, currentPage, 10, new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug("DiscoveryFragment","" + response.code());

                ActionListResponse actionListResponse = (ActionListResponse) response.body();
                if (actionListResponse != null) {
                    if (actionListResponse.code == 200) {
                        ActionListData actionListData = actionListResponse.data;
                        if (actionListData != null) {
                            LogUtils.debug("DiscoveryFragment","" + actionListData.toString());
                            if (actionListData.other != null) {
                                LogUtils.debug("DiscoveryFragment","" + actionListData.other.totalPage);
                                LogUtils.debug("DiscoveryFragment","" + actionListData.other.totalResult);
                                // For example, totalPage 3 lets scroll paging request pages 2 and
                                // 3 after page 1.
                                totalPages = actionListData.other.totalPage;
                            }

                            List<ActionListBean> actionListBeans = actionListData.list;
                            if (actionListBeans != null) {
                                List<ActionItem> actionItems = new ArrayList<>();
                                for (ActionListBean bean : actionListBeans) {
                                    actionItems.add(new ActionItem(bean.name, bean.xcTplj, bean.id));
                                }
                                // Page 1 replaces the list, which also covers refresh while old
                                // rows are still shown. Later pages append, so page 2 with 10
                                // beans turns 10 rows into 20.
                                if (DiscoveryFragment.this.currentPage == 1) {
                                    DiscoveryFragment.this.actionList.clear();
                                }
                                DiscoveryFragment.this.actionList.addAll(actionItems);
                                adapter.notifyDataSetChanged();
                                emptyText.setVisibility(View.GONE);
                            } else {
                                // The empty message appears only when nothing is shown yet. A null
                                // list on a later page leaves the existing rows in place.
                                if (DiscoveryFragment.this.actionList.isEmpty()) {
                                    emptyText.setVisibility(View.VISIBLE);
                                    switch (statusCode) {
                                        case "1":
                                            emptyText.setText(R.string.text_no_action_fore_show);
                                            break;
                                        case "2":
                                            emptyText.setText(R.string.text_no_action_under_way);
                                            break;
                                        case "3":
                                            emptyText.setText(R.string.text_no_action_review);
                                            break;
                                    }
                                }
                            }
                        }
                        // Advances after any 200 response, even one without data or a list. With
                        // totalPages 3, pages 1 to 3 load and currentPage becomes 4, which fails
                        // the currentPage <= totalPages check and stops paging.
                        DiscoveryFragment.this.currentPage++;
                    } else {
                        // A non-200 code leaves currentPage unchanged, so the next trigger asks
                        // for the same page again.
                        showToast(actionListResponse.msg);
                    }
                } else {
                    showToast(R.string.text_server_returned_null);
                    LogUtils.debug("DiscoveryFragment","" + response.toString());
                }
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed call also sets the flag back, leaving currentPage unchanged.
                showToast(R.string.text_failed_to_connect_network);
                LogUtils.debug("DiscoveryFragment",t.getMessage() + "");
                requestFinished = true;
            }
        });

    }

    private void setupRecyclerView() {
        final RecyclerView recyclerView = rootView.findViewById(R.id.discover_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscoveryAdapter(getContext(), actionList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DiscoveryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that ClickUtils reports as a fast double click are dropped, so the detail
                // activity is not started twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The adapter's layout position indexes actionList directly, since that is the
                // list the adapter displays.
                bundle.putString("action_code", actionList.get(position).getActionCode());
                startActivityByName(bundle, "com.yl.xiliculture.home.activity.ActionDetailActivity");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.debug("DiscoveryFragment","newState == RecyclerView.SCROLL_STATE_IDLE:" + String.valueOf(newState == RecyclerView.SCROLL_STATE_IDLE));
                LogUtils.debug("DiscoveryFragment"," mLastVisibleItem + 2 >= layoutManager.getItemCount():" + String.valueOf(lastVisiblePosition + 2 >= layoutManager.getItemCount()));
                LogUtils.debug("DiscoveryFragment","mIsDataReturned:" + String.valueOf(requestFinished));
                LogUtils.debug("DiscoveryFragment","mCurrentPage <= mTotalPage:" + String.valueOf(currentPage <= totalPages));
                // Load the next page once scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 2 >= layoutManager.getItemCount() && requestFinished &&
                        currentPage <= totalPages) {
                    // For example, with 20 rows loaded the last visible index must be at least 18.
                    // loadTab then fetches currentPage, which already points past the last page
                    // loaded.
                    loadTab(selectedTab);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only when there is no child or the first attached
                // child's top is at or below the list's top edge, so pulling down in the middle of
                // the list scrolls instead of refreshing.
                boolean enable = recyclerView != null && recyclerView.getChildCount() != 0 ? recyclerView.getChildAt(0).getTop() >= 0 : true;
                swipeRefreshLayout.setEnabled(enable);
                // Tracked on every scroll so that onScrollStateChanged can test how close the list
                // is to its end when scrolling stops.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the title bar's right text is hidden.
        if (!isHidden()) {
            titleRightText.setVisibility(View.GONE);
        }
        LogUtils.debug("DiscoveryFragment","onHiddenChanged");
    }

}
