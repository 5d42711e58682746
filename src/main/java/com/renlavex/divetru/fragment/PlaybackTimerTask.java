/*
 * Timer tick with two roles chosen by kind. Kind 0 hands work for an EditFragment to the UI thread
 * through its seek info view. Any other kind steps a VideoPlayer's estimated position and keeps
 * playback inside the cut range. That step reports the real player position to the listener and
 * seeks to the start when the position is before it or past the end. It keeps the player paused
 * when start equals end, and runs the player's task when the position went backwards.
 */
package com.renlavex.divetru.fragment;

import android.media.MediaPlayer;

import app.media.pipeline.PlayerListener;

import java.util.TimerTask;

public final class PlaybackTimerTask extends TimerTask
{
    public final int kind;
    public final Object target;

    public PlaybackTimerTask(int kind, Object target)
    {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ((EditFragment) this.target).binding.seekInfo.post(new RunnableTask(2, this));
                break;
            default:
                VideoPlayer videoPlayer = (VideoPlayer) this.target;
                int before = videoPlayer.position;
                if (videoPlayer.startPosition == videoPlayer.endPosition) {
                    videoPlayer.position = videoPlayer.startPosition;
                } else {
                    float speed = videoPlayer.speed;
                    // At speed 1.0 each tick adds 15, so a position of 1000 becomes 1015.
                    float playbackSpeed = speed * 15.0f;

                    videoPlayer.position = (int) (before + playbackSpeed);
                }

                PlayerListener listener = videoPlayer.listener;
                MediaPlayer player = videoPlayer.player;

                if (listener != null) {
                    listener.onPositionChanged(player.getCurrentPosition());
                }

                // Jump back to the start when the position leaves the cut range
                int position = videoPlayer.position;
                int start = videoPlayer.startPosition;
                if (position >= start || videoPlayer.prepared) {
                    int end = videoPlayer.endPosition;
                    // An end of -1 means no end limit. When start equals end, any change from the
                    // tick's starting position seeks back to that frame.
                    if (position > end && end != -1
                            || start == end && position != before) {
                        videoPlayer.prepared = true;
                        videoPlayer.seekTo(start);
                    }
                } else {
                    videoPlayer.prepared = true;
                    videoPlayer.seekTo(start);
                }

                if (videoPlayer.startPosition == videoPlayer.endPosition) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                } else if (!player.isPlaying()) {
                    player.start();
                }

                // Clearing prepared lets a later tick that finds the position before start seek
                // back to it again.
                if (videoPlayer.position < before) {
                    Runnable task = videoPlayer.task;
                    if (task != null) {
                        videoPlayer.prepared = false;
                        task.run();
                    }
                }

                break;
        }
    }
}
