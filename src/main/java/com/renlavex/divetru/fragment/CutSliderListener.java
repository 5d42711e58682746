/*
 * Drives the cut preview slider. Each progress change is mapped into the window set by the START
 * and END sliders and shown as a position text and a clip length text; a user drag also seeks the
 * video there. Touch start pauses the video and records whether it was playing, and touch end
 * resumes it only in that case. The hide timer is held off while the finger is down.
 */
package com.renlavex.divetru.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.Preset;

import java.util.Locale;

public final class CutSliderListener implements SeekBar.OnSeekBarChangeListener
{
    public final EditFragment fragment;
    public boolean wasPlaying;

    public CutSliderListener(EditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EditFragment fragment = this.fragment;

        Preset preset = fragment.preset;
        float startFraction = preset.getSliderAmount(Cutter.CutSlider.START) / 100.0f;
        float endFraction = preset.getSliderAmount(Cutter.CutSlider.END) / 100.0f;
        float progressFraction = (float) progress / (float) seekBar.getMax();
        // Example: START 20, END 60 and progress 50 of max 100 give 0.5 * 0.4 + 0.2 = 0.4, so a
        // 90000 ms video shows 0:36 for both texts.
        float clipFraction = progressFraction * (endFraction - startFraction) + startFraction;
        int durationMs = fragment.videoPlayer.durationMs;
        int positionSeconds = Math.round(clipFraction * (float) durationMs / 1000.0f);

        TextView positionText = fragment.binding.cutPositionText;
        String value = String.format(Locale.US, "%d:%02d", positionSeconds / 60, positionSeconds % 60);
        positionText.setText(value);

        int clipSeconds = Math.round((float) fragment.videoPlayer.durationMs / 1000.0f *
                (endFraction - startFraction));

        value = String.format(Locale.US, "%d:%02d", clipSeconds / 60, clipSeconds % 60);
        fragment.binding.cutDurationText.setText(value);

        // Changes set by code only refresh the texts, so moving the slider from code does not
        // seek.
        if (!fromUser) {
            return;
        }

        fragment.restartHideTimer();
        int wantedPlaybackPosition = (int) (clipFraction * fragment.videoPlayer.durationMs);

        fragment.videoPlayer.seekTo(wantedPlaybackPosition);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        EditFragment fragment = this.fragment;
        if (fragment.hideTimer != null) {
            fragment.hideTimer.cancel();
        }
        fragment.binding.seekInfo.setVisibility(View.VISIBLE);
        // This is read before pause(), so onStopTrackingTouch resumes only a video that was
        // playing.
        this.wasPlaying = fragment.videoPlayer.player.isPlaying();
        fragment.videoPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EditFragment fragment = this.fragment;
        fragment.restartHideTimer();

        if (this.wasPlaying) {
            fragment.videoPlayer.play(false);
        }
    }
}
