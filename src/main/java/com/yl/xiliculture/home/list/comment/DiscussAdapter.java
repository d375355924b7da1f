/*
 * Binds top-level comments, each with its own nested list of replies, to a RecyclerView. Every row
 * shows the avatar, name, time and content, and attaches the comment's own ReplyAdapter to an
 * inner RecyclerView. Taps on a comment or on one of its replies go to listeners set by the
 * caller. A reply tap carries both the reply position and the comment position.
 */
package com.yl.xiliculture.home.list.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

import java.lang.ref.WeakReference;
import java.util.List;

public class DiscussAdapter extends RecyclerView.Adapter<DiscussAdapter.DiscussViewHolder> {

    /**
     * Held as given; getItemCount reads its size at each call.
     */
    private List<DiscussItem> discussList;
    /**
     * Both listeners are optional; while one is null, taps of that kind do nothing.
     */
    private OnDiscussClickListener itemClickListener;
    private OnReplyClickListener replyClickListener;
    private Context context;

    public interface OnDiscussClickListener {
        void onDiscussClick(View view, int discussPosition);
    }

    public interface OnReplyClickListener {
        void onReplyClick(View view, int replyPosition, int discussPosition);
    }

    static class DiscussViewHolder extends RecyclerView.ViewHolder {

        /**
         * The avatar view is reached through a weak reference and read with get() at each bind.
         */
        WeakReference<ImageView> avatarRef;
        TextView userName;
        TextView time;
        TextView content;
        LinearLayout itemLayout;
        RecyclerView replyList;
        View divider;

        public DiscussViewHolder(View itemView) {
            super(itemView);

            avatarRef = new WeakReference<>(itemView.findViewById(R.id.discuss_user_head_img));
            userName =  itemView.findViewById(R.id.discuss_user_name_text);
            time = itemView.findViewById(R.id.discuss_time_text);
            content = itemView.findViewById(R.id.discuss_content_text);
            itemLayout = itemView.findViewById(R.id.discuss_item_layout);
            replyList = itemView.findViewById(R.id.discuss_recycler_view);
            divider = itemView.findViewById(R.id.discuss_item_view);
        }
    }

    public DiscussAdapter(Context context, List<DiscussItem> discussList) {
        this.context = context;
        this.discussList = discussList;
    }

    @NonNull
    @Override
    public DiscussViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_discuss_item_layout, parent, false);
        return new DiscussViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscussViewHolder holder, int position) {
        DiscussItem item = discussList.get(position);
        // Glide skips both the memory and the disk cache here, so the URL is fetched again on
        // every bind. A null URL shows home_icon, which also replaces any image left in a recycled
        // row.
        if (item.getAvatarUrl() != null)
            Glide.with(context).load(item.getAvatarUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.avatarRef.get());
        else
            holder.avatarRef.get().setImageResource(R.drawable.home_icon);
        holder.userName.setText(item.getUserName());
        holder.time.setText(item.getTime());
        holder.content.setText(item.getContent());
        // A new listener is set on every bind. getLayoutPosition is read at tap time, so the
        // reported index follows the current layout rather than the position bound here.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onDiscussClick(view, holder.getLayoutPosition());
            }
        });

        // Each DiscussItem owns its ReplyAdapter (setReplies builds a fresh one), so a recycled
        // row takes on that comment's adapter. A new LinearLayoutManager is set on every bind.
        ReplyAdapter replyAdapter = item.getReplyAdapter();
        holder.replyList.setAdapter(replyAdapter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        holder.replyList.setLayoutManager(manager);
        // Replaces any earlier listener on this comment's adapter. The outer position is read when
        // the reply is tapped.
        replyAdapter.setItemClickListener(new ReplyAdapter.OnReplyItemClickListener() {
            @Override
            public void onReplyItemClick(View view, int replyPosition) {
                if (replyClickListener != null) {
                    replyClickListener.onReplyClick(view, replyPosition, holder.getLayoutPosition());
                }
            }
        });

        // getReplies must not be null. With no replies the inner list is GONE and takes no space.
        if (item.getReplies().isEmpty()) {
            holder.replyList.setVisibility(View.GONE);
        } else {
            holder.replyList.setVisibility(View.VISIBLE);
        }

        // No divider below the last item
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Shown rows follow the list's size; the caller must notify after changing the list.
        return discussList.size();
    }

    /**
     * The listener is read at tap time, so setting it after binding still takes effect.
     */
    public void setItemClickListener(OnDiscussClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setReplyClickListener(OnReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }
}
