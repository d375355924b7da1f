/*
 * Shows one image per ClassicArtItem in a RecyclerView, loading it with Glide from getImageRes()
 * and scaling it with fitCenter. onCreateViewHolder inflates a single-image row, and
 * onBindViewHolder loads the image and attaches a click handler. Taps are passed to a
 * CommentImgAdapter.OnImageClickListener together with the row's current layout position.
 */
package com.yl.xiliculture.home.list.study;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.home.R;
import com.yl.xiliculture.home.list.comment2.CommentImgAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ClassicArtsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassicArtItem> classics;
    /**
     * Optional, and when it is null, image taps do nothing.
     */
    private CommentImgAdapter.OnImageClickListener clickListener;

    @Override
    @NonNull
    public ClassicArtsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.homepage_classic_arts_item, viewGroup, false);
        return new ClassicArtsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ClassicArtsHolder classicArtsHolder = (ClassicArtsHolder) holder;
        // Whatever getImageRes() returns is handed to Glide's load unchanged, with no placeholder
        // or cache settings applied.
        Glide.with(context).load(classics.get(position).getImageRes()).fitCenter().into(classicArtsHolder.image.get());
        // The position is read when the image is tapped through getLayoutPosition, not captured
        // from this bind call.
        classicArtsHolder.image.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    public ClassicArtsAdapter(Context context, List<ClassicArtItem> classics) {
        this.context = context;
        this.classics = classics;
    }

    @Override
    public int getItemCount() {
        return classics.size();
    }

    public void setOnItemClickListener(CommentImgAdapter.OnImageClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Each item's id is its position, so ids shift whenever items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ClassicArtsHolder extends RecyclerView.ViewHolder {

        WeakReference<ImageView> image;

        public ClassicArtsHolder(View view) {
            super(view);
            image = new WeakReference<ImageView>(view.findViewById(R.id.five_skill_img_view));
        }
    }
}
