package model;

import app.media.pipeline.PlayerListener;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

/**
 * Immutable pair of a numeric value and the PlayerListener it came from.
 */
public final class ValueWithSource implements StatisticsCallback {
    public final double value;
    public final PlayerListener source;

    public ValueWithSource(double value, PlayerListener source) {
        this.value = value;
        this.source = source;
    }

    /** Each FFmpeg progress report goes to the listener with the duration (value, in seconds). */
    @Override
    public void apply(Statistics statistics) {
        source.onStatistics(statistics, value);
    }
}
