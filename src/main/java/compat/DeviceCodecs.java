package compat;

import android.media.MediaFormat;

/**
 * API 29 helper: removes the frame rate from a format, so the encoder search ignores it.
 */
public final class DeviceCodecs {
    private DeviceCodecs() {
    }

    public static void clearFrameRate(MediaFormat format) {
        format.removeKey(MediaFormat.KEY_FRAME_RATE);
    }
}
