/*
 * Shows one comment's image URLs as a list of ImageViews, each loaded by Glide with its memory and
 * disk caches bypassed. A tap on an image goes to an optional OnImageClickListener along with that
 * image's layout position. CommentItem builds one of these adapters per comment, and
 * CommentAdapter puts it into each comment row's nested grid and sets its listener.
 */
package com.yl.xiliculture.home.list.comment2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.home.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能: 找到实现每个评论的图片列表
 */
public class CommentImgAdapter extends RecyclerView.Adapter<CommentImgAdapter.ImageViewHolder> {
    private Context context;
    private List<String> imageUrls;
    private OnImageClickListener listener;

    public CommentImgAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_img_item_layout, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int i) {
        String imageUrl = imageUrls.get(i);
        // A null URL starts no load and leaves the ImageView as it is.
        if (imageUrl != null) {
            Glide.with(context)
                    .load(imageUrls.get(i))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().into(imageViewHolder.imageView.get());
        }

        // The click listener is set on the ImageView itself. The position is read when the tap
        // happens, and a tap made while no listener is set is ignored.
        imageViewHolder.imageView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, imageViewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * Ids equal positions, so the image at index 2 has id 2. RecyclerView uses these ids only when
     * stable ids are turned on.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        WeakReference<ImageView> imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = new WeakReference<>(view.findViewById(R.id.comment_img_view));
        }
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }
}
