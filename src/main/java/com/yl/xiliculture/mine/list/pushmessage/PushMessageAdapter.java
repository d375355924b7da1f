/*
 * Shows push messages as a list, filling each row's time, title and content text from the
 * PushMessageItem at its position.
 */
package com.yl.xiliculture.mine.list.pushmessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.xiliculture.mine.R;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is then read by
     * reference for the count and for binding, so changes to it need a notify call to appear.
     */
    private List<PushMessageItem> items = new ArrayList<>();

    public PushMessageAdapter(Context context, List<PushMessageItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public PushMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_message_item_layout, parent, false);
        return new PushMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PushMessageHolder holder, int position) {
        // All three texts are set at every bind, so a recycled row never keeps text from its
        // earlier message.
        PushMessageItem item = items.get(position);

        holder.timeView.setText(item.getTime());
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PushMessageHolder extends RecyclerView.ViewHolder {
        TextView timeView, titleView, contentView, moreView;

        public PushMessageHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.push_message_time);
            titleView = itemView.findViewById(R.id.push_message_title);
            contentView = itemView.findViewById(R.id.push_message_content);
            moreView = itemView.findViewById(R.id.push_message_more);
        }
    }
}
