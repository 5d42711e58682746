package com.renlavex.divetru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's frame decoder: Robolectric's MediaMetadataRetriever has a frame only where it is told
 * one. This one decodes the frame at the asked time from the source's file with ffmpeg.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFileMediaMetadataRetriever {
    private String source;

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        source = uri.toString();
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (source == null) {
            return null;
        }
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6),
                    "-i", StartApp.file(source).getPath(), "-frames:v", "1", "-c:v", "png", "-f", "image2pipe", "-")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            byte[] png = ffmpeg.getInputStream().readAllBytes();
            return ffmpeg.waitFor() == 0 ? BitmapFactory.decodeByteArray(png, 0, png.length) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
