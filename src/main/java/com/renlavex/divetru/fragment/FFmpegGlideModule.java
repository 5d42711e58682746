/*
 * Adds VideoFrameDecoder to Glide's "Bitmap" bucket so Uri loads can decode to Bitmap using
 * Glide's shared bitmap pool; appended decoders come after those already registered.
 */
package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

public class FFmpegGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append("Bitmap", Uri.class, Bitmap.class, new VideoFrameDecoder(context, glide.getBitmapPool()));
    }
}
