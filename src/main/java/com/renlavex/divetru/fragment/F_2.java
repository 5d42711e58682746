package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder it creates is an E_2, and every options object it stores is a D_2.
 */
public final class F_2 extends RequestManager {
    @Override
    public final RequestBuilder as(Class cls) {
        // All typed loads, including Drawable ones through asDrawable, end here and yield E_2.
        return new E_2(this.glide, this, cls, this.context);
    }

    @Override
    public final RequestBuilder<Bitmap> asBitmap() {
        return (E_2) super.asBitmap();
    }

    @Override
    public final RequestBuilder<Drawable> asDrawable() {
        return (E_2) as(Drawable.class);
    }

    @Override
    public final RequestBuilder<Drawable> load(Uri uri) {
        return (E_2) super.load(uri);
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options of another type are wrapped in a fresh D_2, so the stored options always keep
        // the D_2 overrides.
        if (options instanceof D_2) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new D_2().applyOptions(options));
        }
    }

    public F_2(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode tracker, Context context) {
        super(glide, lifecycle, tracker, context);
    }
}
