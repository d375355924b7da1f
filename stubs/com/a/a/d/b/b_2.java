/*
 * Stand-in for the obfuscated Glide 3 DiskCacheStrategy (com.bumptech.glide.load.engine.DiskCacheStrategy):
 * the app reads only NONE, which com.a.a.g_2 hands on to Glide's DiskCacheStrategy.NONE.
 */
package com.a.a.d.b;

public enum b_2 {
    NONE
}
