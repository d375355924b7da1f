/*
 * Fills a comment card's image grid with one slot per image path plus a final add slot showing a
 * camera icon. Image slots show a delete button and the add slot does not; once five images are
 * present the add slot is hidden. Taps on either button go to one optional listener with the slot
 * position. itemCount is computed in getItemCount and read back in onBindViewHolder, which relies
 * on RecyclerView asking for the count before it binds.
 */
package com.yl.xiliculture.mine.list.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.xiliculture.mine.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentTagAdapter extends RecyclerView.Adapter<CommentTagAdapter.CommentTagHolder> {
    private Context context;
    private List<String> tags;
    /**
     * Holds tags.size() + 1, refreshed at each getItemCount call.
     */
    private int itemCount;
    private CommentTagListener listener;

    public CommentTagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public CommentTagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
            inflate(R.layout.comment_tag_img_layout, parent, false);

        return new CommentTagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentTagHolder holder, int position) {
        // The last position is the add slot, e.g. with two images itemCount is 3 and position 2
        // gets the camera icon.
        if (position == itemCount - 1) {
            Glide.with(context).
                load(R.drawable.camera_icon).
                dontAnimate().
                centerCrop().
                into(holder.imageView.get());

            holder.imageView.get().setVisibility(View.VISIBLE);
            holder.deleteView.get().setVisibility(View.GONE);

            // With five images itemCount is 6, and the add slot at position 5 is hidden, which
            // caps the grid at five images.
            if (position == 5 && itemCount == 6) {
                holder.imageView.get().setVisibility(View.GONE);
            }
        } else {
            // Memory and disk caches are skipped, so each bind loads the path anew and a changed
            // file at the same path shows its new content.
            Glide.with(context).
                load(tags.get(position)).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                centerCrop().
                into(holder.imageView.get());

            // A recycled holder may come from the hidden add slot.
            holder.imageView.get().setVisibility(View.VISIBLE);
            holder.deleteView.get().setVisibility(View.VISIBLE);
        }

        // The add slot reports its position too; a listener can tell it apart from an image by
        // comparing that position with the image count.
        holder.imageView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(v, holder.getLayoutPosition());
                }
            }
        });

        holder.deleteView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagDelete(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        itemCount = tags.size() + 1;
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(CommentTagListener listener) {
        this.listener = listener;
    }

    public interface CommentTagListener {
        void onTagClick(View view, int position);

        void onTagDelete(View view, int position);
    }

    /**
     * Views are held through weak references and read with get() at each bind.
     */
    public class CommentTagHolder extends RecyclerView.ViewHolder {
        WeakReference<ImageView> imageView;
        WeakReference<ImageView> deleteView;

        public CommentTagHolder(View itemView) {
            super(itemView);

            imageView = new WeakReference(itemView.findViewById(R.id.comment_tag_img_view));
            deleteView = new WeakReference(itemView.findViewById(R.id.comment_delete_img));
        }
    }
}
