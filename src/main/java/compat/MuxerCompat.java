package compat;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * API 26 helper: an MP4 muxer writing to a file descriptor.
 */
public final class MuxerCompat {
    private MuxerCompat() {
    }

    public static MediaMuxer createMuxer(FileDescriptor fd) throws IOException {
        return new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }
}
