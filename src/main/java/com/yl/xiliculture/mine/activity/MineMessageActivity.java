/*
 * Shows two message lists, trade and push, under two tab labels, with only one list visible at a
 * time. onCreate binds both RecyclerViews to adapters over the two fields' lists and starts on the
 * trade tab. selectTab switches the selected label, the visible list and the empty-state text
 * together.
 */
package com.yl.xiliculture.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.mine.list.pushmessage.PushMessageAdapter;
import com.yl.xiliculture.mine.list.pushmessage.PushMessageItem;
import com.yl.xiliculture.mine.list.trademessage.TradeMessageAdapter;
import com.yl.xiliculture.mine.list.trademessage.TradeMessageItem;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.sdk.layout.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：交易消息和推送消息两个列表
 */
public class MineMessageActivity extends BaseActivity {

    /**
     * Both lists are handed to their adapters by reference in onCreate.
     */
    private List<TradeMessageItem> tradeMessages = new ArrayList<>();
    private List<PushMessageItem> pushMessages = new ArrayList<>();
    private RecyclerView tradeRecycler, pushRecycler;
    private TextView tradeTabText, pushTabText, emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message_layout);
        TitleBarLayout.setBackImgVisibility(true);
        TitleBarLayout.setTitleRightTextVisibility(false);
        TitleBarLayout.setTitleText(R.string.text_mine_message);

        tradeRecycler = findViewById(R.id.trade_message_recycler_view);
        tradeRecycler.setLayoutManager(new LinearLayoutManager(this));
        tradeRecycler.setAdapter(new TradeMessageAdapter(this, tradeMessages));
        pushRecycler = findViewById(R.id.push_message_recycler_view);
        pushRecycler.setLayoutManager(new LinearLayoutManager(this));
        pushRecycler.setAdapter(new PushMessageAdapter(this, pushMessages));
        emptyText = findViewById(R.id.no_message_text);

        tradeTabText = findViewById(R.id.trade_message_tab_text);
        pushTabText = findViewById(R.id.push_message_tab_text);
        tradeTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        pushTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        selectTab(true);
    }

    /**
     * Marks one label selected and the other not, then shows the matching list and hides the
     * other. The empty text is decided only here, from the chosen list at the moment of the
     * switch, so later changes to a list don't update it until a tab is selected again. For
     * example, selectTab(false) with no push messages shows the push list together with the empty
     * text.
     */
    private void selectTab(boolean trade) {
        tradeTabText.setSelected(trade);
        pushTabText.setSelected(!trade);
        tradeRecycler.setVisibility(trade ? View.VISIBLE : View.GONE);
        pushRecycler.setVisibility(trade ? View.GONE : View.VISIBLE);
        boolean empty = trade ? tradeMessages.isEmpty() : pushMessages.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
