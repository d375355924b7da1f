/*
 * Shows comment rows with an avatar, user name, time, text and a nested grid of the comment's
 * images. The avatar is loaded by Glide with both its memory and disk caches bypassed. Each
 * CommentItem owns its own CommentImgAdapter, which is plugged into the row's inner RecyclerView
 * at bind time. The outer adapter also takes over that inner adapter's image taps, and reports
 * both the image index and the comment's row to one OnCommentClickListener.
 */
package com.yl.xiliculture.home.list.comment2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.home.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能: 找到每帖的评论列表的适配器
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Used both for the Glide requests and for the inner GridLayoutManager built on each bind.
     */
    private Context context;
    private List<CommentItem> comments;
    private OnCommentClickListener listener;

    public CommentAdapter(Context context, List<CommentItem> comments) {
        this.context = context;
        this.comments = comments;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_detail_comment_item_layout, viewGroup, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, final int i) {
        CommentItem item = comments.get(i);
        String userUrl = item.getAvatarUrl();
        // On a null avatar URL the layout's default picture is shown again, not the avatar a
        // recycled row last showed.
        if (userUrl != null) {
            // skipMemoryCache(true) together with DiskCacheStrategy.NONE means every bind fetches
            // the avatar again from its source, with nothing kept in either cache.
            Glide.with(context)
                    .load(item.getAvatarUrl())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().into(holder.avatar.get());
        } else {
            holder.avatar.get().setImageResource(R.drawable.home_icon);
        }

        holder.nameText.setText(item.getUserName());
        holder.timeText.setText(item.getTime());
        holder.contentText.setText(item.getContent());

        // The inner adapter comes from the item, not from the holder, so each comment keeps the
        // same image adapter however many times its row is rebound.
        CommentImgAdapter adapter = item.getAdapter();
        holder.imageList.setAdapter(adapter);
        // A new three-span grid is set on every bind, so images sit three to a row; for example,
        // five images make two rows, holding 3 and 2.
        final GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.imageList.setLayoutManager(manager);
        // The listener on the item's image adapter is replaced on each bind, so it always reports
        // through the holder that last bound that comment. For example, a tap on the second image
        // of the third comment gives itemPosition 1 and listPosition 2.
        adapter.setListener(new CommentImgAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) { listener.onItemClick(view, position, holder.getLayoutPosition()); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }


    static class CommentViewHolder extends RecyclerView.ViewHolder {
        WeakReference<ImageView> avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        RecyclerView imageList;

        public CommentViewHolder(View view) {
            super(view);
            avatar = new WeakReference<>(view.findViewById(R.id.comment_user_head_img));
            nameText = view.findViewById(R.id.comment_user_name_text);
            timeText = view.findViewById(R.id.comment_time_text);
            contentText = view.findViewById(R.id.comment_content_text);
            imageList = view.findViewById(R.id.comment_img_recycler_view);
        }
    }

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * itemPosition is the image's index within one comment, and listPosition is that comment's row
     * in the outer list.
     */
    public interface OnCommentClickListener {
        void onItemClick(View view, int itemPosition, int listPosition);
    }
}
