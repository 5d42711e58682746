/*
 * Wraps one MediaPlayer for playing a clip between startPosition and endPosition at an adjustable
 * speed. After setSource, prepare reads the duration, creates the Timer and installs the seek,
 * error and completion listeners. play, pause and seekTo then keep position in step with the
 * player, and each uncapped play runs a PlaybackTimerTask every 15 ms. VideoErrorListener reuses
 * context, source and surface to rebuild the player after an error. checkHdr is a separate probe
 * that reports whether a Uri's video track decodes with an HDR transfer.
 */
package com.renlavex.divetru.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PermissionHelper;
import app.media.pipeline.PlayerListener;

import java.io.IOException;
import java.util.Timer;

public final class VideoPlayer {
    public boolean prepared;
    public Runnable task;

    /**
     * Created by prepare and replaced by each uncapped play. pause and release cancel it.
     */
    public Timer timer;

    public final MediaPlayer player = new MediaPlayer();
    // What the player was opened from (an asset name or a Uri) and the surface it shows on, given
    // again after a reset.
    public Context context;
    public Object source;
    public Surface surface;
    public int durationMs;

    /**
     * The last known position in ms, set by seekTo and pause. play restarts from startPosition
     * when this value falls outside the start-to-end range.
     */
    public int position = 0;

    public int startPosition = 0;
    /**
     * Stays -1 until prepare sets it to the duration. Before that, play's check pos >= -1 is
     * always true, so play seeks to startPosition.
     */
    public int endPosition = -1;

    public boolean looping;
    public PlayerListener listener;
    /**
     * applyPlaybackSpeed passes this same value to both the speed setter and the pitch setter.
     */
    public float speed = 1.0f;

    public VideoPlayer() {
        player.setLooping(false);
    }

    /**
     * Diagnostic only: it returns nothing and changes no state, and it reports through
     * FeedbackHelpers. It takes the first track whose MIME type starts with "video", asks for a
     * decoder for that format and configures it to read the output format the decoder reports.
     */
    public static void checkHdr(Context context, Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
        } catch(IOException e) {
            FeedbackHelpers.recordException(e);
            extractor.release();
            return;
        }
        MediaFormat videoFormat = null;
        for(int i=0; i<extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                videoFormat = format;
                break;
            }
        }
        extractor.release();
        if (videoFormat == null) {
            FeedbackHelpers.recordException(new RuntimeException("Can't find video track"));
            return;
        }

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String decoderName = codecList.findDecoderForFormat(videoFormat);
        if (decoderName == null) {
            FeedbackHelpers.logInfo("videoFormat: " + videoFormat);
            FeedbackHelpers.recordException(new RuntimeException("decoderName == null"));
            return;
        }
        Log.d("videoplayer", "Found decoder " + decoderName);
        MediaCodec codec;
        try {
            codec = MediaCodec.createByCodecName(decoderName);
            // Configuring without a surface is enough for the codec to report its output format.
            // The codec is released without ever being started.
            codec.configure(videoFormat, null, null, 0);
        } catch(IOException e) {
            FeedbackHelpers.recordException(e);
            return;
        }

        MediaFormat outputFormat = codec.getOutputFormat();
        codec.release();

        FeedbackHelpers.logInfo("Decoder output format:\n" + outputFormat);

        // If the decoder's output format has no color transfer, the check ends with nothing logged
        // or reported.
        int colorTransfer;
        try {
            colorTransfer = outputFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
        } catch(NullPointerException e) {
            // KEY_COLOR_TRANSFER is missing
            return;
        }
        // HLG and ST2084 (PQ) are the HDR transfer functions. A match is reported as an exception
        // that carries the Uri and both formats.
        if(colorTransfer == MediaFormat.COLOR_TRANSFER_HLG ||
                colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084) {
            Log.d("videoplayer", "HDR video");
            FeedbackHelpers.recordException(new RuntimeException("HDR video:\n" + uri + "\n\n" +
                    outputFormat + "\n\n" + videoFormat));
        } else {
            Log.d("videoplayer", "Not an HDR video");
        }
    }

    /**
     * Needs API 23; on older versions the speed is not applied. Only a playing player is changed,
     * which is why play calls this right after start.
     */
    public final void applyPlaybackSpeed() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MediaPlayer player = this.player;
            if(player.isPlaying()) {
                PlaybackParams params = player.getPlaybackParams();
                PermissionHelper.setPlaybackSpeed(params, speed);
                PermissionHelper.setPlaybackPitch(params, speed);
                player.setPlaybackParams(params);
            }
        }
    }

    /**
     * After release the MediaPlayer can't be used again. Cancelling the timer first stops the
     * periodic task.
     */
    public final void release() {
        Timer timer = this.timer;
        if(timer != null) {
            timer.cancel();
        }
        MediaPlayer player = this.player;
        if(player.isPlaying()) {
            player.stop();
        }
        player.release();
    }

    public final void pause() {
        Timer timer = this.timer;
        if(timer != null) {
            timer.cancel();
        }
        MediaPlayer player = this.player;
        if(player.isPlaying()) {
            player.pause();
        }
        // Read after pausing so that play resumes from here, unless the position lies outside the
        // range.
        this.position = player.getCurrentPosition();
    }

    /**
     * Call this after setSource. It resets endPosition to the full duration, so a 12000 ms clip
     * plays up to 12000 and any earlier end point is lost.
     */
    public final void prepare() throws IOException {
        MediaPlayer localPlayer = this.player;
        localPlayer.prepare();

        int duration = localPlayer.getDuration();
        endPosition = duration;
        durationMs = duration;

        // This Timer has no task yet; an uncapped play cancels it and makes a new one.
        this.timer = new Timer();

        localPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        localPlayer.setOnErrorListener(new VideoErrorListener(this));
        localPlayer.setOnCompletionListener(new CompletionListener(this));
    }

    public final void seekTo(int pos) {
        // position is set at once, before the seek completes, so play's range check sees the
        // target.
        position = pos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatHelper.seekMediaPlayer(player, pos);
        } else {
            player.seekTo(pos);
        }
    }

    public final void setSource(Context context, String uri) throws IOException {
        this.context = context;
        this.source = uri;
        // try-with-resources closes the descriptor once the player has its data source. source
        // keeps the asset name so VideoErrorListener can call setSource again.
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(uri)) {
            MediaPlayer player = this.player;
            // The AssetFileDescriptor overload needs API 24. Older versions pass the raw
            // descriptor with the asset's offset and length within it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                player.setDataSource(descriptor);
            } else {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
        }
    }

    /**
     * When capped is true, playback starts without the 15 ms timer task. For example, with
     * startPosition 1000, endPosition 5000 and position 5000, play first seeks back to 1000.
     */
    public final void play(boolean capped) {
        int pos = this.position;
        if(pos < this.startPosition || pos >= this.endPosition) {
            seekTo(this.startPosition);
        }
        player.start();
        applyPlaybackSpeed();

        if(capped) {
            return;
        }
        // A timer still running (from prepare, or a play without pause) is stopped first.
        if(this.timer != null) {
            this.timer.cancel();
        }
        Timer timer = new Timer();
        this.timer = timer;

        // Runs PlaybackTimerTask first after 15 ms and then every 15 ms, with fixed delay, until
        // the timer is cancelled.
        timer.schedule(new PlaybackTimerTask(1, this), 15L, 15L);
    }

}
