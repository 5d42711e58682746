package com.renlavex.divetru.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide request builder subtype. Every override casts back to E_2 so that chained builder calls
 * keep this type.
 */
public final class E_2 extends RequestBuilder {
    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (E_2) super.optionalCenterCrop();
    }

    @Override
    public final RequestBuilder addListener(RequestListener handler) {
        return (E_2) super.addListener(handler);
    }

    @Override
    public final RequestBuilder clone() {
        return (E_2) super.clone();
    }

    @Override
    public final RequestBuilder listener(RequestListener handler) {
        return (E_2) super.listener(handler);
    }

    @Override
    public final RequestBuilder load(Object model) {
        // Routes through the generic load of any model.
        return (E_2) super.load(model);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (E_2) super.load(uri);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions other) {
        // Merges options the same way as RequestBuilder's own apply.
        return (E_2) super.apply(other);
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (E_2) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (E_2) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions format(DecodeFormat decodeFormat) {
        return (E_2) super.format(decodeFormat);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Stores the strategy as the DownsampleStrategy.OPTION option through set.
        return (E_2) set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (E_2) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions lock() {
        // Only sets the locked flag and returns this.
        super.lock();
        return this;
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (E_2) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (E_2) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (E_2) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (E_2) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions error(int i) {
        return (E_2) super.error(i);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (E_2) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (E_2) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        return (E_2) super.signature(key);
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (E_2) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions theme(Resources.Theme theme) {
        return (E_2) super.theme(theme);
    }

    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (E_2) super.transform(transformation);
    }

    public E_2(Glide glide, RequestManager requests, Class cls, Context context) {
        super(glide, requests, cls, context);
    }
}
