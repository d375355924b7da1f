/*
 * Shows a list of Category entries in a RecyclerView, one row per entry, with each row's text and
 * marker image following the entry's selected flag. The adapter keeps the caller's list itself
 * rather than a copy, so changes made to that list appear only after the adapter is notified.
 * Clicks on a row's layout go to the one registered listener along with the row's current layout
 * position.
 */
package com.yl.xiliculture.classify.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.xiliculture.classify.R;

import java.util.List;

public class ClassifyLeftAdapter extends RecyclerView.Adapter<ClassifyLeftAdapter.LeftViewHolder> {
    private List<Category> items;
    private ClassifyLeftAdapter.OnItemClickListener itemClickListener;

    public ClassifyLeftAdapter(List<Category> items) {
        this.items = items;
    }
    @NonNull
    @Override
    public LeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_left_item_layout, parent,false);
        return new LeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeftViewHolder holder, int position) {
        Category item = items.get(position);
        holder.text.setText(item.getName());

        // Both branches set the text and image state because a recycled holder keeps whatever the
        // previous row set; without the else branch, stale highlights would stay on unselected
        // rows.
        if (item.isSelected()) {
            holder.text.setSelected(true);
            holder.image.setVisibility(View.VISIBLE);
        }else {
            holder.text.setSelected(false);
            holder.image.setVisibility(View.GONE);
        }
        //设置监听
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that happen before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view,holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //创建ViewHolder
    static class LeftViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        RelativeLayout layout;
        ImageView image;
        public LeftViewHolder(View view){
            super(view);
            text = view.findViewById(R.id.classify_left_item_text);
            layout = view.findViewById(R.id.classify_left_item_layout);
            image = view.findViewById(R.id.classify_left_item_img);
        }
    }
    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns
     * click reporting off.
     */
    public void setOnItemClickListener(ClassifyLeftAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
