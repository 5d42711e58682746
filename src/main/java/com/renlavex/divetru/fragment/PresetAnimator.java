/*
 * Holds animation settings for a list of entries and also acts as a BitmapConsumer. Objects built
 * with the no-arg constructor animate: start applies startTime, the interpolator and, when
 * endPreset is set, the listener to each entry, then starts each entry's view animation; stop
 * calls b on each entry. Objects built with the six-argument constructor serve accept, which moves
 * each bitmap onto the host's UI thread.
 */
package com.renlavex.divetru.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Interpolator;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.BitmapConsumer;
import androidx.appcompat.app.AppCompatActivity;
import app.dispatch.DispatchTask;

import java.util.ArrayList;

public final class PresetAnimator implements BitmapConsumer {
    /**
     * Holds an AppCompatActivity with the first constructor and an ArrayList of P.b0_2 with the no-arg
     * one. accept works only with the first, stop and start only with the second.
     */
    public final Object views;
    /**
     * The no-arg constructor sets this to -1, so start skips setting a time until a value of 0 or
     * more is stored.
     */
    public long startTime;
    public Object interpolator;
    /**
     * Makes start and stop act once per transition: start returns early while running, and stop
     * does nothing unless running.
     */
    public boolean running;
    public Object endPreset;
    public final Object animatorListener;

    public PresetAnimator(AppCompatActivity host, long startTime, Preset interpolator, boolean running, Preset endPreset,
            EditFragment.BackCallback animatorListener) {
        this.views = host;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.running = running;
        this.endPreset = endPreset;
        this.animatorListener = animatorListener;
    }

    public void stop() {
        if(running) {
            for(P.b0_2 animator : (ArrayList<P.b0_2>) views) {
                animator.b();
            }
            running = false;
        }
    }

    @Override
    public void accept(Bitmap bitmap) {
        // The bitmap goes to a DispatchTask with code 3, which runs on the host activity's UI
        // thread.
        DispatchTask task = new DispatchTask(this, 3, bitmap);
        ((AppCompatActivity)views).runOnUiThread(task);
    }

    public void start() {
        if(running) {
            return;
        }
        for(P.b0_2 view : (ArrayList<P.b0_2>) views) {
            long time = startTime;
            if(time >= 0) {
                view.c(time);
            }
            Interpolator interpolator = (Interpolator)this.interpolator;
            if(interpolator != null) {
                // Entries whose view is null skip setting the interpolator. The same holds for the
                // start call below.
                View animatedView = (View) view.a.get();
                if(animatedView != null) {
                    animatedView.animate().setInterpolator(interpolator);
                }
            }
            // The listener is attached only when endPreset is non-null.
            if(((Z2.u0_2)endPreset) != null) {
                view.d((k.i_2)animatorListener);
            }
            View animatedView = (View) view.a.get();
            if(animatedView != null) {
                animatedView.animate().start();
            }
        }
        running = true;
    }

    public PresetAnimator() {
        startTime = -1;
        animatorListener = new k.i_2(this);
        views = new ArrayList<>();
    }
}
