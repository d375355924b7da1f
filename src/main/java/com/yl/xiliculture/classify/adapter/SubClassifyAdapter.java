/*
 * Shows a list of ClassifyItem entries in a RecyclerView, one row per entry with a name and an
 * image loaded by Glide from the item's URL. The adapter keeps the caller's list rather than a
 * copy. Row clicks are passed to the single registered listener with the row's current layout
 * position.
 */
package com.yl.xiliculture.classify.adapter;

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
import com.yl.xiliculture.classify.R;

import java.util.List;

public class SubClassifyAdapter extends RecyclerView.Adapter<SubClassifyAdapter.SubViewHolder>{
    /**
     * The context is used only to start Glide requests, so their lifetime is tied to this context.
     */
    private Context context;
    private List<ClassifyItem> items;
    private OnItemClickListener itemClickListener;

    public SubClassifyAdapter(List<ClassifyItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public SubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subclassification_item_layout, parent,false);
        return new SubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubViewHolder holder, final int position) {
        final ClassifyItem item = items.get(position);
        holder.text.setText(item.getName());
        //设置监听
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view,holder.getLayoutPosition());
                }
            }
        });

        // Glide loads the image asynchronously into the holder's ImageView; because the request is
        // bound to that view, rebinding a recycled holder replaces the previous row's request
        // instead of letting an old image land on the new row.
        Glide.with(context).load(item.getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //创建ViewHolder
    static class SubViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        LinearLayout layout;
        ImageView image;
        public SubViewHolder(View view){
            super(view);
            text = view.findViewById(R.id.sub_classification_item_text);
            layout = view.findViewById(R.id.sub_classification_item_layout);
            image = view.findViewById(R.id.sub_classification_item_img);
        }
    }
    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Only one listener is kept; a later call replaces it, and null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
