/*
 * Builds Glide image-load settings as a RequestOptions subtype. Each chained setter runs the
 * superclass logic and casts the result back to GlideOptions, but the declared return type stays
 * RequestOptions, so a caller who needs the subtype must cast. Options build up on one instance
 * through the chain. After lock, Glide rejects further changes, and after autoClone they land on a
 * copy. A cast throws ClassCastException if the superclass returns an object of another class.
 */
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
 * Each override delegates to the superclass and casts the result back to GlideOptions. That keeps the
 * subtype through chained calls; GlideRequests.setRequestOptions depends on this.
 */
public final class GlideOptions extends RequestOptions {
    @Override
    public final RequestOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * Not an override: it calls the superclass apply directly and skips the override below, so the
     * merge is the same but the declared result is GlideOptions.
     */
    public final GlideOptions applyOptions(RequestOptions requestOptionsToApply) {
        return (GlideOptions) super.apply(requestOptionsToApply);
    }

    /**
     * Copies every option set in other onto this instance, overwriting values already here.
     */
    @Override
    public final RequestOptions apply(BaseRequestOptions<?> other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * Locks the options and turns on auto-cloning, so a later setter works on a copy instead of
     * throwing on the locked instance.
     */
    @Override
    public final RequestOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * The cast holds only while the copy keeps the GlideOptions runtime class.
     */
    @Override
    public final RequestOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class<?> cls) {
        return (GlideOptions) super.decode(cls);
    }

    @Override
    public final RequestOptions format(DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    /**
     * Goes through this class's own set override instead of super.downsample, so the value is cast
     * twice: once inside set and once here.
     */
    @Override
    public final RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Stores the strategy as the DownsampleStrategy.OPTION option through set.
        return (GlideOptions) set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @Override
    public final RequestOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * Unlike the other methods this does no cast: the superclass result is dropped.
     */
    @Override
    public final RequestOptions lock() {
        // Only sets the locked flag and returns this.
        super.lock();
        return this;
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * width and height are the target pixel size Glide loads at, instead of the size of the target
     * view.
     */
    @Override
    public final RequestOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * resourceId names the drawable shown when the load fails.
     */
    @Override
    public final RequestOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * Y ties value to the option's declared type, so a mismatched pair does not compile.
     */
    @Override
    public final <Y> RequestOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * key becomes part of the cache key, so a different key keeps Glide from reusing results
     * cached under the old one.
     */
    @Override
    public final RequestOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public final RequestOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public final RequestOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public final RequestOptions transform(Transformation<Bitmap> transformation) {
        // A required transformation, as transform(transformation, true).
        return (GlideOptions) super.transform(transformation);
    }
}
