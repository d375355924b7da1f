/*
 * Binds a list of ActionItem objects to rows inflated from discovery_action_item_layout, loading
 * each cover image from its URL with Glide and setting the title. The adapter keeps the caller's
 * list reference, so the owner changes that list in place and then calls notifyDataSetChanged. One
 * optional listener receives clicks on a row's layout, together with the row's current layout
 * position.
 */
package com.yl.xiliculture.discovery.adapter;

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
import com.yl.xiliculture.discovery.R;

import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the same list instance the constructor received, not a copy, so the owner's clears and
     * additions show up after a notify call.
     */
    private List<ActionItem> items;
    private OnItemClickListener listener;

    public DiscoveryAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discovery_action_item_layout, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ActionViewHolder actionHolder = (ActionViewHolder) holder;
        final ActionItem item = items.get(position);
        String url = item.getImageUrl();
        // When the URL is null, no load is started and the image view is left as it was.
        if (url != null) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(actionHolder.coverImage);
        }
        actionHolder.titleText.setText(item.getTitle());
        // A new click listener is set on every bind. It reads getLayoutPosition when the click
        // happens rather than capturing position, so the index matches the row's place at that
        // moment.
        actionHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setOnItemClickListener is called are ignored.
                if (listener != null) {
                    listener.onItemClick(v, actionHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        LinearLayout itemLayout;

        public ActionViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.action_item_image_view);
            titleText = itemView.findViewById(R.id.action_item_title_text);
            itemLayout = itemView.findViewById(R.id.action_item_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
