package com.renlavex.divetru.fragment;

import android.media.MediaPlayer;
import android.net.Uri;

import app.feedback2.FeedbackHelpers;

import java.io.IOException;

/**
 * Restarts playback in place after a MediaPlayer error, instead of leaving the player stopped.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayer videoPlayer;


    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FeedbackHelpers.recordException(new RuntimeException("Video error: " + what + " " + extra));
        VideoPlayer videoPlayer = this.videoPlayer;
        // Only a reset leaves the error state; it drops the source and the surface, so both are
        // given again.
        videoPlayer.player.reset();
        MediaPlayer player = videoPlayer.player;

        // The video has been reset. Time to recover
        try {
            if (videoPlayer.source instanceof Uri) {
                player.setDataSource(videoPlayer.context, (Uri) videoPlayer.source);
            } else {
                videoPlayer.setSource(videoPlayer.context, (String) videoPlayer.source);
            }
            player.setSurface(videoPlayer.surface);
            player.prepare();
        } catch (IOException e) {
            // A source that can't be opened again leaves the player stopped.
            FeedbackHelpers.recordException(e);
            return true;
        }
        player.start();
        // The reset also dropped the playback speed.
        videoPlayer.applyPlaybackSpeed();

        return true;
    }

    public VideoErrorListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
