// Stand-in for FFmpegKit's Statistics: the progress of a running ffmpeg, read from its -progress output.
package com.arthenica.ffmpegkit;

public final class Statistics {
    /** Output time reached so far, in milliseconds. */
    public final double time;

    public Statistics(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
