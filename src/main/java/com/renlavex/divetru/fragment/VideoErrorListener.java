package com.renlavex.divetru.fragment;

import android.media.MediaPlayer;

import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import app.feedback2.FeedbackHelpers;

import java.io.IOException;

/**
 * Restarts playback in place after a MediaPlayer error, instead of leaving the player stopped.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayer videoPlayer;


    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FeedbackHelpers.recordException(new RuntimeException(a_2.h("Video error: ", what, " ", extra)));
        VideoPlayer videoPlayer = this.videoPlayer;
        videoPlayer.player.stop();
        MediaPlayer videoView = videoPlayer.player;

        // The video has been stopped. Time to recover
        try {
            videoView.prepare();
        } catch (IOException e) {
            // A failed re-prepare escapes the callback as an unchecked exception.
            throw new RuntimeException(e);
        }
        videoView.start();

        return true;
    }

    public VideoErrorListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
