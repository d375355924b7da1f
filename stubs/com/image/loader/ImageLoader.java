/*
 * Stand-in for a Glide-4-style image loading facade (ImageLoader.with(context).load(url).into(view)):
 * hands on to the real Glide 3.7.0, whose RequestManager gives load(String) and into(ImageView).
 */
package com.image.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
