/*
 * Imports one picked video, counts it against the free video imports, marks it promoted and opens
 * it. The count written is videoCount + 1, using the value passed to the constructor rather than
 * one reread from preferences, so a videoCount of 2 stores 3.
 */
package com.renlavex.divetru.fragment;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.io.IOException;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;

public final class VideoImportRunnable implements Runnable {
    public final LibraryFragment fragment;
    public final Intent intent;
    public final PromoPreferences settings;
    public final int videoCount;
    public final Marker2 activityHost;

    public VideoImportRunnable(LibraryFragment fragment, PromoPreferences settings, Marker2 activityHost, Intent intent, int videoCount) {
        this.fragment = fragment;
        this.settings = settings;
        this.activityHost = activityHost;
        this.intent = intent;
        this.videoCount = videoCount;
    }

    @Override
    public final void run() {
        Marker2 activityHost = this.activityHost;
        Intent intent = this.intent;
        Fragment fragment = this.fragment;
        Preset preset = new Preset(this.settings);
        try {
            // This cast succeeds only if activityHost is a MainActivity.
            MediaManager.Media media = ((MainActivity) activityHost).importVideo(intent.getData(), preset);
            // The count is written only after importVideo returns, so an IOException leaves
            // free_video_imports_used unchanged. apply() saves the value asynchronously.
            this.settings.prefs.edit().putInt("free_video_imports_used", this.videoCount + 1).apply();
            media.promote();
            ((MainActivity) fragment.getActivity()).openMedia(media, preset);
        } catch (IOException e) {
            // A failed import is reported to the user, as the other imports do.
            FeedbackHelpers.recordException(e);
            Toast.makeText(fragment.requireContext(), 2131755126, Toast.LENGTH_SHORT).show();
        }
    }
}
