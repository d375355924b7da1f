/*
 * Binds a list of GoodsItem objects to RecyclerView rows, each showing the name, description,
 * formatted price and an image loaded by Glide. Rows are inflated in onCreateViewHolder and filled
 * in onBindViewHolder. Row clicks go to a listener registered through setOnItemClickListener. The
 * listener can be set at any time, because the click handler reads the field only when a row is
 * tapped.
 */
package com.yl.xiliculture.home.list.search;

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
import com.yl.xiliculture.home.list.goods.GoodsSimpleAdapter;
import com.yl.xiliculture.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held by reference, and getItemCount and onBindViewHolder read it directly, so
     * any change to it must be followed by a notify call for the rows to match.
     */
    private List<GoodsItem> goods;

    /**
     * Null until setOnItemClickListener is called, and row taps before then are ignored.
     */
    private GoodsSimpleAdapter.OnGoodsSimpleClickListener clickListener;



    public SearchAdapter(List<GoodsItem> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    @NonNull
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_result_item_layout, viewGroup, false);
        return new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only SearchResultHolder instances.
        SearchResultHolder gHolder = (SearchResultHolder) holder;
        GoodsItem item = goods.get(position);
        gHolder.title.setText(item.getGoodsName());
        gHolder.introduce.setText(item.getIntroduce());
        // The raw double price is formatted by FormatUtils.formatAmount before display.
        gHolder.price.setText(FormatUtils.formatAmount(item.getGoodsPrice()));
        // With no URL, no load is started, and the image a recycled row showed before is cleared.
        if (item.getGoodsUrl() != null)
            Glide.with(context).load(item.getGoodsUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(gHolder.image.get());
        else
            gHolder.image.get().setImageDrawable(null);
        // A new listener is set on each bind, and it reads holder.getLayoutPosition() when tapped
        // instead of capturing position, so the reported index follows the row if items move
        // without a rebind.
        gHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setOnItemClickListener(GoodsSimpleAdapter.OnGoodsSimpleClickListener listener) {
        clickListener = listener;
    }

    static class SearchResultHolder extends RecyclerView.ViewHolder {

        WeakReference<ImageView> image;
        TextView title;
        TextView introduce;
        TextView price;
        LinearLayout layout;

        public SearchResultHolder(View view) {
            super(view);
            image = new WeakReference<ImageView>(view.findViewById(R.id.search_result_item_img));
            title = view.findViewById(R.id.search_result_item_title_text);
            introduce = view.findViewById(R.id.search_result_item_introduce_text);
            price = view.findViewById(R.id.search_result_item_price_text);
            layout = view.findViewById(R.id.search_result_item_layout);
        }
    }

}
