package com.renlavex.divetru.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override delegates to the superclass and casts the result back to D_2. That keeps the
 * subtype through chained calls; F_2.setRequestOptions depends on this.
 */
public final class D_2 extends RequestOptions {
    @Override
    public final RequestOptions optionalCenterCrop() {
        return (D_2) super.optionalCenterCrop();
    }

    public final D_2 applyOptions(RequestOptions requestOptionsToApply) {
        return (D_2) super.apply(requestOptionsToApply);
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions<?> other) {
        return (D_2) super.apply(other);
    }

    @Override
    public final RequestOptions autoClone() {
        return (D_2) super.autoClone();
    }

    @Override
    public final RequestOptions clone() {
        return (D_2) super.clone();
    }

    @Override
    public final RequestOptions decode(Class<?> cls) {
        return (D_2) super.decode(cls);
    }

    @Override
    public final RequestOptions format(DecodeFormat decodeFormat) {
        return (D_2) super.format(decodeFormat);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Stores the strategy as the DownsampleStrategy.OPTION option through set.
        return (D_2) set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @Override
    public final RequestOptions dontAnimate() {
        return (D_2) super.dontAnimate();
    }

    @Override
    public final RequestOptions lock() {
        // Only sets the locked flag and returns this.
        super.lock();
        return this;
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (D_2) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (D_2) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions dontTransform() {
        return (D_2) super.dontTransform();
    }

    @Override
    public final RequestOptions override(int width, int height) {
        return (D_2) super.override(width, height);
    }

    @Override
    public final RequestOptions error(int i) {
        return (D_2) super.error(i);
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (D_2) super.disallowHardwareConfig();
    }

    @Override
    public final <Y> RequestOptions set(Option<Y> option, Y value) {
        return (D_2) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key key) {
        return (D_2) super.signature(key);
    }

    @Override
    public final RequestOptions circleCrop() {
        return (D_2) super.circleCrop();
    }

    @Override
    public final RequestOptions theme(Resources.Theme theme) {
        return (D_2) super.theme(theme);
    }

    @Override
    public final RequestOptions transform(Transformation<Bitmap> transformation) {
        // A required transformation, as transform(transformation, true).
        return (D_2) super.transform(transformation);
    }
}
