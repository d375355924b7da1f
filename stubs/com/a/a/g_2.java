/*
 * Stand-in for the obfuscated Glide 3 entry (com.bumptech.glide.Glide.with(...)) and its request builders, under
 * the names the app calls; it hands every URL load on to the real Glide 3.7.0. Drawable resource ids are set on
 * the ImageView directly (Glide cannot open android.resource:// under Robolectric).
 * a(String)/a(int) = load, a(boolean) = skipMemoryCache, a(b_2) = diskCacheStrategy, a() = centerCrop,
 * b() = fitCenter, d() = dontAnimate, a(int, int) = override, a(ImageView) = into, j() = asBitmap,
 * c(int, int) = into(width, height) giving a Future<Bitmap> (get() only off the main thread).
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.Future;

public class g_2 {

    private final RequestManager manager;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    public static g_2 a(Activity activity) {
        return new g_2(Glide.with(activity));
    }

    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    public Request a(String url) {
        return new Request(manager.load(url), 0);
    }

    public Request a(int resId) {
        return new Request(null, resId);
    }

    public static class Request {
        private final DrawableTypeRequest<String> type;
        private DrawableRequestBuilder<String> builder;
        private final int resId;
        private ImageView.ScaleType scaleType;

        Request(DrawableTypeRequest<String> type, int resId) {
            this.type = type;
            this.builder = type;
            this.resId = resId;
        }

        public Request a(boolean skipMemoryCache) {
            builder = builder.skipMemoryCache(skipMemoryCache);
            return this;
        }

        public Request a(b_2 strategy) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            return this;
        }

        public Request a() {
            if (builder != null) {
                builder = builder.centerCrop();
            }
            scaleType = ImageView.ScaleType.CENTER_CROP;
            return this;
        }

        public Request b() {
            if (builder != null) {
                builder = builder.fitCenter();
            }
            scaleType = ImageView.ScaleType.FIT_CENTER;
            return this;
        }

        public Request d() {
            if (builder != null) {
                builder = builder.dontAnimate();
            }
            return this;
        }

        public Request a(int width, int height) {
            builder = builder.override(width, height);
            return this;
        }

        public Object a(ImageView view) {
            if (resId == 0) {
                return builder.into(view);
            }
            if (scaleType != null) {
                view.setScaleType(scaleType);
            }
            view.setImageResource(resId);
            return view;
        }

        public BitmapRequest j() {
            return new BitmapRequest(type.asBitmap());
        }
    }

    public static class BitmapRequest {
        private final BitmapTypeRequest<String> request;

        BitmapRequest(BitmapTypeRequest<String> request) {
            this.request = request;
        }

        public BitmapRequest a() {
            request.centerCrop();
            return this;
        }

        public Future<Bitmap> c(int width, int height) {
            return request.into(width, height);
        }
    }
}
