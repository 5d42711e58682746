/*
 * Static one-call wrappers that pass their arguments straight to platform methods for receiver
 * registration, configuration color mode, canvas clipping and media seeking. None of them keep
 * state or check their arguments.
 */
package com.renlavex.divetru.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;

import receivers.AppBroadcastReceiver;

/**
 * Wrappers around newer platform API calls.
 */
public abstract class CompatHelper
{
    public static void registerReceiverCompat(Context context, AppBroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    public static void registerPermissionReceiver(Context context, BroadcastReceiver privateListener, IntentFilter intentFilter,
                                           int flags) {
        // Only broadcasters that hold the fixed permission named here can reach the listener, and
        // the null scheduler delivers to the main thread.
        context.registerReceiver(privateListener, intentFilter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null,
                flags);
    }

    public static void setColorMode(Configuration config, int colorMode)
    {
        config.colorMode = colorMode;
    }

    public static void excludeRect(Canvas canvas, RectF clipRect)
    {
        canvas.clipOutRect(clipRect);
    }

    public static void seekMediaPlayer(MediaPlayer mediaPlayer, long msec) {
        // SEEK_CLOSEST lands on the frame at msec rather than on the nearest sync frame.
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
    }
}
