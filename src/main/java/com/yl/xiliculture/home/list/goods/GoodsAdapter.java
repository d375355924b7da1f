/*
 * Shows a goods list in which position 0 uses a top layout and every other position uses a
 * standard one. getItemViewType picks the type, onCreateViewHolder inflates the matching layout,
 * and the holder looks up view ids that depend on that type. When the adapter is attached to a
 * RecyclerView that uses a GridLayoutManager, it installs a span lookup that gives the top item
 * two spans and every other item one. Both types are bound the same way: name, formatted price, a
 * Glide image and click forwarding.
 */
package com.yl.xiliculture.home.list.goods;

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
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 找到首页商品列表的适配器
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    /**
     * The empty list set here is always replaced by the one passed to the constructor.
     */
    private List<Goods> goods = new ArrayList<>();
    private Context context;
    private OnGoodsClickListener listener;

    public GoodsAdapter(List<Goods> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.good_item_layout, viewGroup, false);
        View topView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.good_top_item_layout, viewGroup, false);
        // Type 1 comes only from position 0, so the top layout is used for at most one row; any
        // other type gets the standard layout.
        if (type == 1) { return new GoodsViewHolder(topView, 1); }
        return new GoodsViewHolder(view, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder goodsViewHolder, int i) {
        Goods gift = this.goods.get(i);
        goodsViewHolder.nameText.setText(gift.getGoodsName());
        goodsViewHolder.priceText.setText(FormatUtils.formatAmount(gift.getGoodsPrice()));

        if (gift.getGoodsUrl() != null) {
            Glide.with(context)
                    .load(gift.getGoodsUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().into(goodsViewHolder.image);
        }

        goodsViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) { listener.onItemClick(v, goodsViewHolder.getLayoutPosition()); }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is set only if the RecyclerView already has a GridLayoutManager when the
        // adapter is attached. With a span count of 2, for example, the top item fills a whole row
        // and the rest sit two per row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (getItemViewType(i)) {
                        case 0: return 1;
                        case 1: return 2;
                    }
                    // Reached for any type other than 0 or 1, which getItemViewType never returns.
                    return 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        LinearLayout layout;

        public GoodsViewHolder(@NonNull View view, int type) {
            super(view);
            // The two layouts use different view ids, so the type decides which ids are looked up;
            // a type other than 0 or 1 would leave all four fields null.
            if (type == 0) {
                image = view.findViewById(R.id.goods_image);
                nameText = view.findViewById(R.id.goods_name);
                priceText = view.findViewById(R.id.goods_price);
                layout = view.findViewById(R.id.goods_layout);
            } else if (type == 1) {
                image = view.findViewById(R.id.goods_top_image);
                nameText = view.findViewById(R.id.goods_top_name);
                priceText = view.findViewById(R.id.goods_top_price);
                layout = view.findViewById(R.id.goods_top_layout);
            }
        }
    }

    public void setListener(OnGoodsClickListener listener) { this.listener = listener; }

    @Override
    public int getItemViewType(int position) {
        // On an empty list nothing is asked for; otherwise only the first position is type 1.
        if (position == 0) { return 1; }
        return 0;
    }

    public interface OnGoodsClickListener {
        void onItemClick(View view, int position);
    }
}
