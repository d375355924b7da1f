/*
 * Shows Goods as rows with a name, a price formatted by FormatUtils.formatAmount, and a
 * centre-cropped picture loaded by Glide with disk caching turned off. Taps on a row's layout go
 * to an optional listener along with the row's layout position. The list and context are set once,
 * in the constructor.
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

import java.util.List;

/**
 * 功能: 找到全部商品的适配器
 */
public class AllGoodsAdapter extends RecyclerView.Adapter<AllGoodsAdapter.AllGoodsViewHolder> {
    private List<Goods> goods;
    private Context context;
    private OnAllGoodsClickListener listener;

    public AllGoodsAdapter(List<Goods> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @NonNull
    @Override
    public AllGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_gift_item_layout, viewGroup, false);
        return new AllGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AllGoodsViewHolder holder, int i) {
        Goods gift = goods.get(i);
        holder.nameText.setText(gift.getGoodsName());
        // The numeric price goes through FormatUtils.formatAmount before it is shown; the text
        // produced is decided there.
        holder.priceText.setText(FormatUtils.formatAmount(gift.getGoodsPrice()));
        // A null URL starts no load and leaves the ImageView as it is.
        if (gift.getGoodsUrl() != null) {
            // Only disk caching is turned off here; unlike the comment images, Glide's memory
            // cache is not skipped.
            Glide.with(context)
                    .load(gift.getGoodsUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().into(holder.image);
        }

        // The listener field is read at tap time, so it can be set after binding, and a tap made
        // while none is set is ignored.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { if (listener != null) { listener.onItemClick(v, holder.getLayoutPosition()); } }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class AllGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        LinearLayout layout;

        public AllGoodsViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.all_goods_image);
            nameText = view.findViewById(R.id.all_goods_name);
            priceText = view.findViewById(R.id.all_goods_price);
            layout = view.findViewById(R.id.all_goods_layout);
        }
    }

    public void setListener(OnAllGoodsClickListener listener) { this.listener = listener; }

    public interface OnAllGoodsClickListener {
        void onItemClick(View view, int position);
    }
}
