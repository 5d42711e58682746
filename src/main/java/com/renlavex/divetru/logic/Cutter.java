/*
 * Defines the video cutter's four sliders as an enum of SliderSetting: each runs 0 to 100 with
 * step 0, starts at its own default, and reports itself as not enabled.
 */
package com.renlavex.divetru.logic;

/**
 * Holder of the video cutter's sliders.
 */
public final class Cutter {

public enum CutSlider implements SliderSetting {

    START(0),
    END(100),
    VOLUME(100),
    SLOW(0);

    private final int def;

    CutSlider(int def) {
        this.def = def;
    }

    @Override
    public final String getName() {
        // SLOW, for example, is named "cutter.SLOW".
        return "cutter." + this;
    }

    @Override
    public final int getStep() {
        return 0;
    }

    @Override
    public final int getMax() {
        return 100;
    }

    @Override
    public final int getMin() {
        return 0;
    }

    @Override
    public final int getDefault() {
        return def;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
}
