// Stand-in for FFmpegKit's StatisticsCallback: receives the progress of a running ffmpeg.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
