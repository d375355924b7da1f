/*
 * Search entry screen with two tag clouds. The first shows hot keywords fetched once from the
 * server. The second shows search history, stored in the SQLite table HistorySearchKey and
 * mirrored newest first in historyKeywords. Submitting text in the title bar search view or
 * tapping any tag goes through saveAndSearch. That method stores the keyword once in the table,
 * moves it to the front of the list, redraws the history tags through the main-thread handler and
 * opens SearchResultActivity. The clear button empties the list and the table together. Each
 * database use opens a writable database from dbHelper and closes it before returning.
 */
package com.yl.xiliculture.home.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.xiliculture.database.helper.DatabaseHelper;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.net.api2.ApiRequests;
import com.yl.xiliculture.net.model.HottestSearchModel.HottestSearchData;
import com.yl.xiliculture.net.model.HottestSearchModel.HottestSearchResponse;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.dialog.DialogUtils;
import com.yl.xiliculture.sdk.layout.TitleBarSearchLayout;
import com.yl.xiliculture.utils.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    /* 熱門搜索和歷史搜索 */
    private TagFlowLayout historySearchLayout;
    private TagFlowLayout hotSearchLayout;
    private DatabaseHelper dbHelper;
    private LayoutInflater inflater;
    /**
     * Shared by both tag adapters' getView methods; it only holds the view currently being built.
     */
    private TextView tagView;
    /**
     * Filled only by the hot-search response, so the hot tag cloud is blank until that response
     * arrives.
     */
    private List<String> hotKeywords = new ArrayList<>();
    /**
     * Newest keyword first. loadHistory fills it before its adapter is created; saveAndSearch and
     * the clear button change it later.
     */
    private List<String> historyKeywords = new ArrayList<>();
    private TagAdapter<String> hotSearchAdapter;
    private TagAdapter<String> historySearchAdapter;
    // 收到 what 为 1 的消息时刷新历史搜索标签
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                historySearchAdapter.notifyDataChanged();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        TitleBarSearchLayout.setNewsImgVisibility(false);
        //设置是否显示返回键
        TitleBarSearchLayout.setBackImgVisibility(true);
        //隐藏搜索按钮
        TitleBarSearchLayout.setSearchImgVisibility(false);
        //显示搜索框
        TitleBarSearchLayout.setSearchVisibility(true);
        //隐藏搜索文字按钮
        TitleBarSearchLayout.setSearchTextVisibility(false);
        //设置是否显示所有礼品按钮
        TitleBarSearchLayout.setAllGiftVisibility(false);
        //设置标题栏背景（适用于搜索页面）
        TitleBarSearchLayout.setTitleSearchLayoutBackground(R.drawable.navigationbar0);
        TitleBarSearchLayout.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // 当点击搜索按钮时触发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                saveAndSearch(query);
                // Returning true marks the submit as handled, so SearchView skips its own default
                // search action.
                return true;
            }

            // 当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves SearchView's default handling in place; typing alone
                // triggers nothing here.
                return false;
            }
        });

        /* 搜索历史 */
        dbHelper = new DatabaseHelper(this);
        inflater = LayoutInflater.from(this);
        hotSearchLayout = findViewById(R.id.hot_search_flow_layout);
        // initHotSearch must run first, because the fetch's response handler calls
        // hotSearchAdapter.notifyDataChanged.
        initHotSearch();
        fetchHotSearch();

        // History is read before initHistorySearch, so its adapter starts out holding the stored
        // keywords.
        loadHistory();
        historySearchLayout = findViewById(R.id.history_search_flow_layout);
        initHistorySearch();

        findViewById(R.id.clear_history_search_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyKeywords.clear();
                        historySearchAdapter.notifyDataChanged();
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // A null where clause deletes every row of the table.
                        db.delete("HistorySearchKey",null,null);
                        db.close();
                    }
                });
    }

    private void saveAndSearch(String query) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //先删掉原来相同的历史搜索数据
        db.delete("HistorySearchKey", "historySearchKey=?", new String[]{query});
        //然后插入最新的历史搜索数据
        ContentValues values = new ContentValues();
        values.put("historySearchKey", query);
        db.insert("HistorySearchKey", null, values);
        db.close();
        // remove drops the first equal entry, then the keyword is placed at index 0. For example,
        // history [b, a, c] with query a becomes [a, b, c], and a new query d then gives [d, a, b,
        // c].
        historyKeywords.remove(query);
        historyKeywords.add(0, query);
        // The history tags are redrawn later, in a main-thread message handled by the handler
        // above with what 1.
        handler.sendEmptyMessage(1);
        //把value值传到结果界面
        Bundle b = new Bundle();
        b.putString("search_content", query);
        // SearchResultActivity receives the query under the key search_content.
        launchActivity(b , SearchResultActivity.class);
    }

    private void loadHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Fetches all rows and columns with no order clause, so rows arrive in whatever order
        // SQLite returns them.
        Cursor cursor = db.query("HistorySearchKey", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String query = cursor.getString(cursor.getColumnIndex("historySearchKey"));
                // Each row goes to index 0, which reverses the read order: rows a, b, c give [c,
                // b, a], so the last row read is shown first.
                historyKeywords.add(0, query);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    private void initHotSearch() {
        // Each tag inflates a new TextView from search_tag_text_layout. hotSearchLayout is passed
        // only for layout params, and attachToRoot false leaves the view unattached when returned.
        hotSearchAdapter = new TagAdapter<String>(hotKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                tagView = (TextView) inflater.inflate(
                        R.layout.search_tag_text_layout, hotSearchLayout, false);
                tagView.setText(keyword);
                return tagView;
            }
        };
        hotSearchLayout.setAdapter(hotSearchAdapter);
        hotSearchLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a hot keyword also records it in the search history.
                saveAndSearch(hotKeywords.get(position));
                return true;
            }
        });

    }

    private void fetchHotSearch() {
        // requestFinished is cleared here and set back in both callbacks; this method does not
        // check it before starting.
        requestFinished = false;
        DialogUtils.showLoadingDialog(this, getResources().getString(R.string.text_data_loading));
        ApiRequests.requestHottestSearch(new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.debug(TAG, "返回信息" + response.code());
                HottestSearchResponse hottestSearchResponse
                        = (HottestSearchResponse)response.body();
                if (hottestSearchResponse != null) {
                    if (hottestSearchResponse.code == 200) {
                        List<HottestSearchData> hottestSearchDataList =
                                hottestSearchResponse.data;
                        if (hottestSearchDataList != null) {           // 有数据的情况
                            LogUtils.debug(TAG, "返回信息" + hottestSearchDataList.size());
                            for (HottestSearchData hottestSearchData:hottestSearchDataList) {
                                // Keywords are appended without clearing the list; this method is
                                // called once, from onCreate.
                                hotKeywords.add(hottestSearchData.xlssMc);
                                LogUtils.debug(TAG, "返回信息" + hottestSearchData.xlssMc);
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, R.string.text_query_empty,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, hottestSearchResponse.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, R.string.text_server_returned_null,
                            Toast.LENGTH_SHORT).show();
                    LogUtils.debug(TAG, "返回信息" + response.toString());
                }

                // Runs after every response, including error and empty ones, and redraws whatever
                // hotKeywords holds at that point.
                hotSearchAdapter.notifyDataChanged();
                DialogUtils.dismissDialog();
                requestFinished = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On failure the hot tag cloud stays empty.
                Toast.makeText(SearchActivity.this, R.string.text_failed_to_connect_network,
                        Toast.LENGTH_SHORT).show();
                LogUtils.debug(TAG, t.getMessage() + "失败信息");
                DialogUtils.dismissDialog();
                requestFinished = true;
            }
        });
    }

    private void initHistorySearch() {
        historySearchAdapter = new TagAdapter<String>(historyKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                tagView = (TextView) inflater.inflate(
                        R.layout.search_tag_text_layout, historySearchLayout, false);
                tagView.setText(keyword);
                return tagView;
            }
        };
        historySearchLayout.setAdapter(historySearchAdapter);
        historySearchLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // saveAndSearch moves the keyword to the front of the shown history too.
                saveAndSearch(historyKeywords.get(position));
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed()会自动调用finish()方法,关闭
        // 当前Activity.若要跳转到其他Activity并关闭当前Activity,可如下操作：
        Intent intent = new Intent();
        //参数1：Context，参数2：主Activity类名
        intent.setClassName(this, "com.yl.xiliculture.activity.MainActivity");
        // MainActivity is named by a string, so the name must match the manifest entry exactly; a
        // renamed class fails only at runtime, with ActivityNotFoundException.
        startActivity(intent);
    }
}
