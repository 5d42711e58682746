package model;

import app.media.pipeline.PlayerListener;

/**
 * Immutable pair of a numeric value and the PlayerListener it came from.
 */
public final class ValueWithSource {
    public final double value;
    public final PlayerListener source;

    public ValueWithSource(double value, PlayerListener source) {
        this.value = value;
        this.source = source;
    }
}
