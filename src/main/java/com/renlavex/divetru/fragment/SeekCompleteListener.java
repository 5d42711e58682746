/*
 * Reports the player's real position once a seek lands. If the seek came from the completion
 * handler's loop, it starts playback and clears the flag, so ordinary seeks never resume a paused
 * video.
 */
package com.renlavex.divetru.fragment;

import android.media.MediaPlayer;

import app.media.pipeline.PlayerListener;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
    public final VideoPlayer player;

    public SeekCompleteListener(VideoPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        VideoPlayer videoPlayer = player;

        PlayerListener listener = videoPlayer.listener;
        if (listener != null) {
            listener.onPositionChanged(videoPlayer.player.getCurrentPosition());
        }

        if (videoPlayer.looping) {
            videoPlayer.player.start();
            videoPlayer.looping = false;
        }
    }
}
