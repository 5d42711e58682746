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
 * Every builder it creates is a GlideRequest, and every options object it stores is a GlideOptions.
 */
public final class GlideRequests extends RequestManager {
    @Override
    public final RequestBuilder as(Class cls) {
        // All typed loads, including Drawable ones through asDrawable, end here and yield GlideRequest.
        return new GlideRequest(this.glide, this, cls, this.context);
    }

    @Override
    public final RequestBuilder<Bitmap> asBitmap() {
        return (GlideRequest) super.asBitmap();
    }

    @Override
    public final RequestBuilder<Drawable> asDrawable() {
        return (GlideRequest) as(Drawable.class);
    }

    @Override
    public final RequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options of another type are wrapped in a fresh GlideOptions, so the stored options always keep
        // the GlideOptions overrides.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(options));
        }
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode tracker, Context context) {
        super(glide, lifecycle, tracker, context);
    }
}
