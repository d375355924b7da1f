/*
 * Lists every goods item of one order as rows of a single type, reusing the content layout that
 * OrderAdapter uses for its content rows. Each bind fills name, description, formatted price and
 * quantity from an OrderChildItemBean and loads its image with Glide. Taps on a row's content
 * layout are passed to an optional OnGoodsClickListener together with the row's layout position,
 * which indexes the list given to the constructor.
 */
package com.yl.xiliculture.mine.list.OrderList;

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
import com.yl.xiliculture.mine.R;
import com.yl.xiliculture.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品展示列表的Adapter
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter {

    /**
     * 列表项目数据
     */
    private List<OrderChildItemBean> goodsItems = new ArrayList<>();
    /**
     * Owns the Glide requests made while binding.
     */
    private Context context;

    /**
     * 列表项目点击事件
     */
    private OnGoodsClickListener itemClickListener;

    /**
     * The list is kept by reference, so the row count follows the caller's list once the adapter
     * is notified.
     */
    public OrderGoodsAdapter(Context context, List<OrderChildItemBean> goodsItems) {
        this.context = context;
        this.goodsItems = goodsItems;
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType 位置的类型
     * @return 当前类型的ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType Type
     * @return ViewHolder
     */
    @NonNull
    public GoodsViewHolder createGoodsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same content layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mine_order_item_content_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns GoodsViewHolder instances.
        bindGoodsViewHolder((GoodsViewHolder) holder, position);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder ViewHolder
     */
    public void bindGoodsViewHolder(@NonNull final GoodsViewHolder holder, int position) {
        // 得到商品ItemBean
        final OrderChildItemBean goodsData = goodsItems.get(position);
        // 配置文字显示
        holder.titleText.setText(goodsData.getGoodsName());
        // A null description from the short OrderChildItemBean constructor shows as empty text.
        holder.introduceText.setText(goodsData.getGoodsIntroduce());
        holder.priceText.setText(FormatUtils.formatAmount(goodsData.getGoodsPrice()));
        holder.numberText.setText(String.valueOf(goodsData.getGoodsNumber()));
        // 配置商品图片
        Glide.with(context).load(goodsData.getGoodsUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().
                into(holder.imageRef.get());
        // 配置列表项目点击事件
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one set after binding still receives
                // taps; the position is read then too.
                if (itemClickListener != null) {
                    itemClickListener.onGoodsClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * 返回商品数目，进而确定列表加载项目数目
     *
     * @return 项目数目
     */
    @Override
    public int getItemCount() {
        // One row per goods item.
        return goodsItems.size();
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The image view is held through a WeakReference, unlike the other views, which are held
         * directly.
         */
        WeakReference<ImageView> imageRef; // 商品图片
        TextView titleText; // 订单标题
        TextView introduceText; // 订单描述（描述）
        TextView priceText; // 订单价格
        TextView numberText; // 订单数量
        LinearLayout contentLayout; // 商品内容布局

        public GoodsViewHolder(View itemView) {
            super(itemView);
            // The explicit cast fixes the WeakReference's type parameter to ImageView.
            imageRef = new WeakReference<>((ImageView) itemView.findViewById(R.id.order_item_img));
            titleText = itemView.findViewById(R.id.order_item_title_text);
            introduceText = itemView.findViewById(R.id.order_item_introduce_text);
            priceText = itemView.findViewById(R.id.order_item_price_text);
            numberText = itemView.findViewById(R.id.order_item_goods_number);
            contentLayout = itemView.findViewById(R.id.order_item_content_layout);
        }
    }

    // 列表点击监听
    public interface OnGoodsClickListener {
        /**
         * position indexes the goods list passed to the constructor.
         */
        void onGoodsClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; null stops taps from being reported.
     */
    public void setItemClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.itemClickListener = onGoodsClickListener;
    }
}
