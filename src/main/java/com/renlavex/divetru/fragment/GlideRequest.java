/*
 * Builds one Glide image load on a RequestBuilder subtype: the model, listeners, and decode and
 * transform settings. Each override calls the superclass and casts the result back to
 * GlideRequest. Declared return types stay RequestBuilder or BaseRequestOptions, so a chain that
 * needs the subtype must cast. A cast throws ClassCastException if the superclass returns an
 * object of another class.
 */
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
 * Glide request builder subtype. Every override casts back to GlideRequest so that chained builder calls
 * keep this type.
 */
public final class GlideRequest extends RequestBuilder {
    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    /**
     * Appends handler to the listeners already set; listener instead replaces them.
     */
    @Override
    public final RequestBuilder addListener(RequestListener handler) {
        return (GlideRequest) super.addListener(handler);
    }

    /**
     * Copies the builder so the copy can be changed apart from this one; the cast holds while the
     * copy keeps this runtime class.
     */
    @Override
    public final RequestBuilder clone() {
        return (GlideRequest) super.clone();
    }

    /**
     * Replaces every listener set so far with handler alone.
     */
    @Override
    public final RequestBuilder listener(RequestListener handler) {
        return (GlideRequest) super.listener(handler);
    }

    @Override
    public final RequestBuilder load(Object model) {
        // Routes through the generic load of any model.
        return (GlideRequest) super.load(model);
    }

    /**
     * Chosen over load(Object) at compile time when the argument's static type is Uri.
     */
    @Override
    public final RequestBuilder load(Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions other) {
        // Merges options the same way as RequestBuilder's own apply.
        return (GlideRequest) super.apply(other);
    }

    /**
     * Required crop: the image is scaled to fill the target and the overflow is cut off.
     */
    @Override
    public final BaseRequestOptions centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (GlideRequest) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions format(DecodeFormat decodeFormat) {
        return (GlideRequest) super.format(decodeFormat);
    }

    /**
     * Uses this class's set override instead of super.downsample, so the value is cast inside set
     * and again here.
     */
    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Stores the strategy as the DownsampleStrategy.OPTION option through set.
        return (GlideRequest) set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    /**
     * No cast here: the superclass result is dropped and this builder is returned directly.
     */
    @Override
    public final BaseRequestOptions lock() {
        // Only sets the locked flag and returns this.
        super.lock();
        return this;
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    /**
     * width and height are the target pixel size Glide loads at, instead of the size of the target
     * view.
     */
    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions error(int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequest) super.disallowHardwareConfig();
    }

    /**
     * With raw Option and Object types, value is not checked against the option's type at compile
     * time.
     */
    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (GlideRequest) super.set(option, value);
    }

    /**
     * key becomes part of the cache key, so a different key keeps Glide from reusing results
     * cached under the old one.
     */
    @Override
    public final BaseRequestOptions signature(Key key) {
        return (GlideRequest) super.signature(key);
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions theme(Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    /**
     * The raw Transformation type means the resource type it handles is not checked at compile
     * time.
     */
    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    /**
     * cls is the resource class the request produces, requests is the RequestManager that owns
     * this request, and context is handed to the superclass with glide.
     */
    public GlideRequest(Glide glide, RequestManager requests, Class cls, Context context) {
        super(glide, requests, cls, context);
    }
}
