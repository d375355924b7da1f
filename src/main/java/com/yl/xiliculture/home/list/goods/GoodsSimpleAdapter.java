/*
 * Shows Goods in a single uniform layout, with a name, a price formatted by
 * FormatUtils.formatAmount, a Glide image with disk caching turned off, and taps forwarded with
 * the row's layout position. It uses the same layout and view ids as GoodsAdapter's standard rows.
 * Unlike GoodsAdapter, it has no top item and sets no span lookup, so every position gets the
 * default view type.
 */
package com.yl.xiliculture.home.list.goods;

import android.content.Context;
import android.support.annotation.NonNull;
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
 * 功能: 商品列表的适配器
 */
public class GoodsSimpleAdapter extends RecyclerView.Adapter<GoodsSimpleAdapter.GoodsSimpleViewHolder> {
    /**
     * The empty list set here is always replaced by the one passed to the constructor.
     */
    private List<Goods> goods = new ArrayList<>();
    private Context context;
    private OnGoodsSimpleClickListener listener;

    public GoodsSimpleAdapter(List<Goods> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @NonNull
    @Override
    public GoodsSimpleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.good_item_layout, viewGroup, false);
        return new GoodsSimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsSimpleViewHolder goodsSimpleViewHolder, int i) {
        Goods good = this.goods.get(i);
        goodsSimpleViewHolder.nameText.setText(good.getGoodsName());
        goodsSimpleViewHolder.priceText.setText(FormatUtils.formatAmount(good.getGoodsPrice()));

        // On a null image URL nothing is loaded, and the picture a recycled view last showed is
        // cleared.
        if (good.getGoodsUrl() != null) {
            // Only disk caching is turned off; the memory cache is left for Glide to use.
            Glide.with(context)
                    .load(good.getGoodsUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().into(goodsSimpleViewHolder.image);
        } else {
            goodsSimpleViewHolder.image.setImageDrawable(null);
        }

        // Each bind replaces the listener on the recycled layout. The position is read at tap
        // time, and a tap made while no listener is set is ignored.
        goodsSimpleViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) { listener.onItemClick(v, goodsSimpleViewHolder.getLayoutPosition()); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class GoodsSimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        LinearLayout layout;

        public GoodsSimpleViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.goods_image);
            nameText = view.findViewById(R.id.goods_name);
            priceText = view.findViewById(R.id.goods_price);
            layout = view.findViewById(R.id.goods_layout);
        }
    }

    /**
     * The field is read on every tap, so the listener can be set before or after rows are bound.
     */
    public void setListener(OnGoodsSimpleClickListener listener) { this.listener = listener; }

    public interface OnGoodsSimpleClickListener {
        void onItemClick(View view, int position);
    }
}
