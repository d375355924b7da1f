/*
 * Shows GiveItem tags as rows of text, marking a chosen tag through its TextView's selected state.
 * Taps on a row's layout go to an optional OnGiveClickListener along with the row position.
 * Selection lives in each GiveItem's flag, which the adapter only reads, so a caller changes the
 * highlight by calling setSelected on items and then notifying the adapter.
 */
package com.yl.xiliculture.home.list.give;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.xiliculture.home.R;

import java.util.List;

/**
 * 功能: 找出赠送的物品的标签的相关推荐列表
 */
public class GiveAdapter extends RecyclerView.Adapter<GiveAdapter.GiveViewHolder> {
    private List<GiveItem> items;
    private OnGiveClickListener listener;

    public GiveAdapter(List<GiveItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public GiveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.give_relative_item_layout, viewGroup, false);
        return new GiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GiveViewHolder giveViewHolder, int i) {
        GiveItem item = items.get(i);

        // Both branches are needed because rows are recycled; a reused row would otherwise keep
        // the previous tag's selected state.
        if (item.isSelected()) { giveViewHolder.textView.setSelected(true); }
        else { giveViewHolder.textView.setSelected(false); }

        giveViewHolder.textView.setText(item.getText());
        // The position is read when the tap happens, so it reflects the row's current place, and a
        // tap made while no listener is set is ignored.
        giveViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) { listener.onItemClick(v, giveViewHolder.getLayoutPosition()); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnGiveClickListener listener) {
        this.listener = listener;
    }

    static class GiveViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView textView;

        public GiveViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.give_item_layout);
            textView = view.findViewById(R.id.text_give_relative);
        }
    }

    public interface OnGiveClickListener {
        void onItemClick(View view, int position);
    }
}
