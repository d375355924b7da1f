/*
 * Shows the goods of an order as read-only rows. Each row binds a CartGoods' title, introduction,
 * formatted price and quantity, and loads its image with Glide. The adapter sets no click handling
 * and reads the caller's list in place, so its count follows that list.
 */
package com.yl.xiliculture.shoppingcart.confirm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.shoppingcart.R;
import com.yl.xiliculture.shoppingcart.cart.CartGoods;
import com.yl.xiliculture.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Only a placeholder; the constructor replaces it with the caller's list without copying.
     */
    private List<CartGoods> goods = new ArrayList<>();

    public ConfirmOrderAdapter(Context context, List<CartGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return createHolder(viewGroup, i);
    }

    @NonNull
    public ConfirmOrderViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate
                (R.layout.ensure_order_item_layout, viewGroup, false);
        return new ConfirmOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates ConfirmOrderViewHolder.
        ConfirmOrderViewHolder holder = (ConfirmOrderViewHolder) viewHolder;
        bindHolder(holder, i);
    }

    public void bindHolder(@NonNull ConfirmOrderViewHolder holder, int position) {
        CartGoods goods = this.goods.get(position);
        holder.titleText.setText(goods.getTitle());
        holder.introText.setText(goods.getIntroduce());
        // FormatUtils shortens large prices; for example, 25000000 shows as 2.500千万.
        holder.priceText.setText(FormatUtils.formatAmount(goods.getPrice()));
        holder.numberText.setText(String.valueOf(goods.getNumber()));
        // The image view comes from the holder's WeakReference, and DiskCacheStrategy.NONE keeps
        // the loaded image out of Glide's disk cache.
        Glide.with(context).load(goods.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.imageRef.get());
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class ConfirmOrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the image view is held weakly; the text views are plain fields.
         */
        WeakReference<ImageView> imageRef;
        TextView titleText;
        TextView introText;
        TextView priceText;
        TextView numberText;

        public ConfirmOrderViewHolder(View view) {
            super(view);
            imageRef = new WeakReference<ImageView>(view.findViewById(R.id.ensure_order_img));
            titleText = view.findViewById(R.id.ensure_order_title_text);
            introText = view.findViewById(R.id.ensure_order_introduce_text);
            priceText = view.findViewById(R.id.ensure_order_price_text);
            numberText = view.findViewById(R.id.ensure_order_goods_number);
        }
    }
}
