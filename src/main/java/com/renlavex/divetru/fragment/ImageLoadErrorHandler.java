/*
 * Glide listener that reports image load failures. When a failure's root causes include a
 * SecurityException, it runs the adapter's permissionLostAction at most once per handler. Both
 * callbacks return false, so Glide goes on with its normal target handling.
 */
package com.renlavex.divetru.fragment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Iterator;

import app.feedback2.FeedbackHelpers;

public final class ImageLoadErrorHandler implements RequestListener<Drawable> {
    /**
     * Set once permissionLostAction has run; this class never clears it, so later failures on the
     * same handler skip the action.
     */
    public boolean notified;
    public final MediaAdapter adapter;

    public ImageLoadErrorHandler(MediaAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns false, so Glide still shows the error drawable.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        handleLoadFailure(e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        return false;
    }

    /**
     * A null exception is reported as a new RuntimeException and nothing else happens. Otherwise
     * the exception is recorded, the root causes are scanned, and the scan stops at the first
     * SecurityException, whether or not the action runs.
     */
    public final void handleLoadFailure(GlideException glideException) {
        if (glideException == null) {
            FeedbackHelpers.recordException(new RuntimeException("GlideException is null"));
            return;
        }

        FeedbackHelpers.recordException(glideException);
        ArrayList causes = new ArrayList();
        causes.addAll(glideException.getRootCauses());
        Iterator<Throwable> it = causes.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof SecurityException) {
                // Notifies the adapter only once about a missing permission
                FragmentActionRunnable runnable = adapter.permissionLostAction;
                if (runnable != null && !notified) {
                    notified = true;
                    runnable.run();
                    return;
                }
                return;
            }
        }
    }
}
