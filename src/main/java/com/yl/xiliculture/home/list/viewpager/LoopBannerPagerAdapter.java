package com.yl.xiliculture.home.list.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.home.homepage.HomepageFragment;
import com.yl.xiliculture.utils.DensityUtils;

import java.util.List;

/**
 * Looping banner pager: pages repeat over the same few ImageViews.
 */
public class LoopBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> images;
    private List<BannerImg> banners;

    private LoopBannerClickListener clickListener;

    public LoopBannerPagerAdapter(Context context, List<ImageView> images, List<BannerImg> banners) {
        this.context = context;
        this.images = images;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A single image gives one page, so a lone banner does not loop.
        if ((images == null) || (images.size() == 0))
            return 0;
        else if (images.size() == 1)
            return 1;
        else
            // Practically endless page count so the banner can loop
            return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are kept and detached from their old parent in instantiateItem
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Maps the virtual page onto a banner. For example, with 3 banners, position 7 gives index
        // 1. The view is taken by position % images.size(): with at least as many views as the
        // pager keeps pages, no two kept pages share one.
        final int index = position % banners.size();
        final ImageView imageView = images.get(position % images.size());
        // With a virtual count this large, the same view is reused for many positions. It must be
        // detached before addView, or addView throws.
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(imageView);
        }
        if (banners.get(index).getImageUrl() != null) {
            // Width and height, both already in pixels, are passed as the requested load size.
            int width = HomepageFragment.bannerWidth;
            int height = DensityUtils.dp2px(220.0F);
            Glide.with(context).load(banners.get(index).getImageUrl())
                    .override(width, height)
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The listener gets the banner index, 0 to size - 1, not the virtual pager
                    // position.
                    clickListener.onBannerClick(v, index);
                }
            }
        });
        container.addView(imageView);
        // Returns the shared view, which isViewFromObject matches by identity.
        return imageView;
    }

    public void setOnBannerClickListener(LoopBannerClickListener listener) {
        this.clickListener = listener;
    }

    public interface LoopBannerClickListener {
        void onBannerClick(View view, int position);
    }
}
