package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import loader.Analytics;

public class FFmpegGlideModule extends Analytics {
    @Override
    public final void registerComponents(Context context, com.bumptech.glide.b_2 glide, com.bumptech.glide.e_2 registry) {
        // Adds a Uri-to-Bitmap decoder to the "Bitmap" bucket of Glide's registry.
        registry.d("Bitmap", Uri.class, Bitmap.class, new Y0.a_2(context, 3, glide.o));
    }
}
