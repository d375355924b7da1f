/*
 * Renders a list of ClassifyItem entries as rows showing a title, and marks the selected entry by
 * setting the title's selected state and showing an indicator image. Taps on a row's layout go to
 * one optional OnItemClickListener, along with the row's layout position. The adapter only reads
 * each item's selected flag and never changes it, so to move the highlight the caller must update
 * the flags and then notify the adapter.
 */
package com.yl.xiliculture.home.list.classify;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.xiliculture.home.R;

import java.util.List;

/**
 * 功能: 找到分类的左边列表的适配器
 */
public class ClassifyLeftAdapter extends RecyclerView.Adapter<ClassifyLeftAdapter.ClassifyViewHolder> {
    /**
     * The caller's list is stored by reference, so edits to it show up in rows only after the
     * adapter is notified of them.
     */
    private List<ClassifyItem> items;
    private OnItemClickListener listener;

    public ClassifyLeftAdapter(List<ClassifyItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.classify_left_item_layout, viewGroup, false);
        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder classifyViewHolder, int i) {
        ClassifyItem item = items.get(i);
        classifyViewHolder.title.setText(item.getTitle());
        // Both branches set the selected state and the indicator's visibility. Rows are recycled,
        // so a reused row would otherwise keep the highlight of whatever item it showed before.
        if (item.isSelected()) {
            classifyViewHolder.title.setSelected(true);
            classifyViewHolder.indicator.setVisibility(View.VISIBLE);
        } else { classifyViewHolder.title.setSelected(false); classifyViewHolder.indicator.setVisibility(View.GONE); }

        // A fresh click listener replaces the old one on every bind. The position is read with
        // getLayoutPosition when the tap happens rather than taken from i at bind time, and a tap
        // made while no listener is set is ignored.
        classifyViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) { listener.onItemClick(v, classifyViewHolder.getLayoutPosition()); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout layout;
        ImageView indicator;

        public ClassifyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.classify_left_item_text);
            layout = view.findViewById(R.id.classify_left_item_layout);
            indicator = view.findViewById(R.id.classify_left_item_img);
        }
    }

    /**
     * The field is read on each tap, so a listener set after rows are bound still receives their
     * clicks.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
