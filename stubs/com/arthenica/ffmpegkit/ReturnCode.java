// Stand-in for FFmpegKit's ReturnCode: the exit value of an ffmpeg/ffprobe run (0 success, 255 cancel).
package com.arthenica.ffmpegkit;

public final class ReturnCode {
    public final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public boolean isError() {
        return value != 0 && value != 255;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
