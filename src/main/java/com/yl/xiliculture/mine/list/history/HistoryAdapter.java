/*
 * Shows browsing history in one RecyclerView, drawing a time header before each run of entries
 * that share the same historyTime string. getItemViewType returns 1 for a header and 0 for a goods
 * cell. onCreateViewHolder picks the matching layout, and the holder looks up only that layout's
 * views. The header is itself a list entry: the first HistoryGoods of each run is bound as a time
 * header only, and its goods are not drawn as a cell. With a GridLayoutManager, headers span 3
 * columns and goods cells take 1.
 */
package com.yl.xiliculture.mine.list.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹界面的清单适配器
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private HistoryClickListener clickListener;
    /**
     * Held by reference from the constructor; positions in the adapter are indexes into this list,
     * headers included.
     */
    private List<HistoryGoods> histories = new ArrayList<>();
    private String lastTime = null;
    private Context context;

    // 一个独特的item点击事件
    public interface HistoryClickListener {
        void onItemClick(View view, int position);
    }

    public HistoryAdapter(Context context, List<HistoryGoods> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemViewType(int position) {
        // Times are compared as strings with the entry just before. For times A, A, B, A the types
        // are 1, 0, 1, 1, so equal times must be adjacent for one header per time.
        String curTime = histories.get(position).getHistoryTime();
        // 表头时间以里面查找为准
        if (position == 0) {
            return 1;
        } else {
            String preTime = histories.get(position - 1).getHistoryTime();
            if (preTime.equals(curTime)) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_item_layout, parent, false);
        // Both layouts are inflated on every call, and only the one matching viewType is returned.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_header_layout, parent, false);
        // 表头
        if (viewType == 1) {
            return new HistoryViewHolder(headerView, 1);
        } else {

            return new HistoryViewHolder(itemView, 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder viewHolder, int i) {
        HistoryGoods historyGoods = histories.get(i);
        // The type is recomputed from the list rather than read from the holder. Both come from
        // getItemViewType, so they agree while the list is unchanged between creation and binding.
        if (getItemViewType(i) == 1) {
            viewHolder.timeText.setText(historyGoods.getHistoryTime());
        } else {
            viewHolder.goodsNameText.setText(historyGoods.getGoodsName());
            String goodsPrice = FormatUtils.formatAmount(historyGoods.getGoodsPrice());
            viewHolder.goodsPriceText.setText(goodsPrice);
            Glide.with(context).load(historyGoods.getGoodsUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(viewHolder.goodsImage);

            // Only goods cells get a listener, so headers send no clicks. The reported position
            // counts header rows too, so it indexes histories directly.
            viewHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, viewHolder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    // 为了在同一个RecyclerView里显示不同的子项布局
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The lookup is installed only if a layout manager is already set when the adapter
        // attaches; a GridLayoutManager set later gets no span lookup from here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (getItemViewType(i)) {
                        case 0:
                            return 1;
                        case 1:
                            // Taking 3 spans fills a whole row when the grid is built with a span
                            // count of 3.
                            return 3;
                        default:
                            // getItemViewType only returns 0 or 1, so this branch is not reached
                            // from it.
                            return 1;
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(HistoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Fields for the other view type stay null, and binding touches only those of the holder's own
     * type.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView goodsNameText;
        TextView goodsPriceText;
        ImageView goodsImage;
        LinearLayout timeLayout;
        LinearLayout goodsLayout;

        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 0) {
                goodsNameText = itemView.findViewById(R.id.browse_history_goods_name);
                goodsPriceText = itemView.findViewById(R.id.browse_history_goods_price);
                goodsImage = itemView.findViewById(R.id.browse_history_goods_image);
                goodsLayout = itemView.findViewById(R.id.browse_history_goods_layout);
            } else if (viewType == 1) {
                timeText = itemView.findViewById(R.id.browse_history_time);
                timeLayout = itemView.findViewById(R.id.browse_history_time_layout);
            }

        }
    }
}
