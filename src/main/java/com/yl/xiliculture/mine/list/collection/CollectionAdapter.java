/*
 * Shows a list of CollectionGoods in RecyclerView rows, each with an image, name, introduction,
 * formatted price and a listed or unlisted label. The goods image is loaded by Glide with disk
 * caching off and center-cropped into the row. Taps on the whole row and on the quit text go to
 * one CollectionClickListener. Each tap is reported with the holder's layout position at the
 * moment of the click.
 */
package com.yl.xiliculture.mine.list.collection;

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

import java.util.List;

/**
 * 我的收藏界面的清单适配器
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    private Context context;
    /**
     * Held by reference from the constructor; getItemCount and binding read it directly, so
     * changes need a notify call on the adapter.
     */
    private List<CollectionGoods> collections;
    /**
     * Null until setOnItemClickListener is called; taps are ignored until then.
     */
    private CollectionClickListener clickListener;

    // 两种独特的item点击事件
    public interface CollectionClickListener {
        void onItemClick(View view, int position);

        void onQuitClick(View view, int position);
    }

    public CollectionAdapter(Context context, List<CollectionGoods> collections) {
        this.context = context;
        this.collections = collections;
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_collection_item_layout, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CollectionViewHolder viewHolder, int i) {
        CollectionGoods collection = collections.get(i);
        viewHolder.titleText.setText(collection.getGoodsName());
        viewHolder.introduceText.setText(collection.getIntroduce());
        // FormatUtils.formatAmount turns the double price into the displayed text.
        viewHolder.priceText.setText(FormatUtils.formatAmount(collection.getGoodsPrice()));
        // Only the exact string "1" gives 已上架. Any other value, such as "0" or an empty string,
        // shows 已下架.
        if (collection.getGroundingStatus().equals("1")) {
            viewHolder.statusText.setText("已上架");
        } else {
            viewHolder.statusText.setText("已下架");
        }

        // Loading into the same ImageView replaces that view's earlier Glide request, so a
        // recycled row does not get a stale image. DiskCacheStrategy.NONE turns off only the disk
        // cache; Glide's memory cache can still serve a repeat load.
        Glide.with(context).load(collections.get(i).getGoodsUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(viewHolder.image);
        // Both listeners are set again on every bind. getLayoutPosition is read at tap time, so
        // the index stays right after rows above move.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, viewHolder.getLayoutPosition());
                }
            }
        });
        viewHolder.quitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onQuitClick(v, viewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    public void setOnItemClickListener(CollectionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds the row's child views, looked up once when the holder is made.
     */
    static class CollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView titleText;
        TextView introduceText;
        TextView priceText;
        TextView statusText;
        LinearLayout itemLayout;
        TextView quitText;

        public CollectionViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_collection_item);
            titleText = itemView.findViewById(R.id.title_collection_item);
            introduceText = itemView.findViewById(R.id.introduce_collection_item);
            priceText = itemView.findViewById(R.id.price_collection_item);
            statusText = itemView.findViewById(R.id.grounding_status_collection_item);
            itemLayout = itemView.findViewById(R.id.mine_collection_item_layout);
            quitText = itemView.findViewById(R.id.mine_quit_collection_text);
        }
    }

}
