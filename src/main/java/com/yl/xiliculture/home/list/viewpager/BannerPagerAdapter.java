/*
 * Supplies a ViewPager with a fixed set of prebuilt ImageViews, one page per view, and loads each
 * page's picture from the BannerImg at the same index. instantiateItem detaches the view from any
 * earlier parent, starts a Glide load when a URL exists, sets a click handler and adds the view to
 * the container. destroyItem leaves views in place. Taps are reported with the page index to a
 * BannerClickListener.
 */
package com.yl.xiliculture.home.list.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> images;
    /**
     * Indexed in parallel with images, so it needs at least as many entries as images does.
     */
    private List<BannerImg> banners;

    private BannerClickListener clickListener;

    public BannerPagerAdapter(Context context, List<ImageView> images, List<BannerImg> banners) {
        this.context = context;
        this.images = images;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        if ((images == null) || (images.size() == 0))
            return 0;
        else
            return images.size();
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
        final ImageView imageView = images.get(position);
        // The view may still be attached from an earlier instantiation because destroyItem never
        // removes it, and addView throws if the child already has a parent.
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(imageView);
        }
        if (banners.get(position).getImageUrl() != null) {
            Glide.with(context).load(banners.get(position).getImageUrl())
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(v, position);
                }
            }
        });
        container.addView(imageView);
        return images.get(position);
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    public interface BannerClickListener {
        void onBannerClick(View view, int position);
    }
}
