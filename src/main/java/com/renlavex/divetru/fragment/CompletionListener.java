/*
 * When playback ends, this flags the player as looping and seeks back to the cut start; the
 * seek-complete handler sees the flag and starts playback again.
 */
package com.renlavex.divetru.fragment;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener
{
    public final VideoPlayer player;

    public CompletionListener(VideoPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        VideoPlayer videoPlayer = player;
        videoPlayer.looping = true;
        videoPlayer.seekTo(videoPlayer.startPosition);
    }
}
