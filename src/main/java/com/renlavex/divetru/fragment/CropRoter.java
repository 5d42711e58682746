/*
 * Describes the crop tool's rotation sliders, each with its own min to max range, a default and
 * step of 0, isEnabled false, and a name prefixed with "croproter.".
 */
package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.SliderSetting;

/**
 * Holder of the crop and rotate sliders.
 */
public final class CropRoter {

public enum RotSlider implements SliderSetting {
    ROTATION(0, 360),
    FINE_ROTATION(-45, 45),
    MIRROR(0, 1);

    private final int max;
    private final int min;

    @Override
    public final int getDefault() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final int getMin() {
        return this.min;
    }

    @Override
    public final int getMax() {
        return this.max;
    }

    @Override
    public final int getStep() {
        return 0;
    }

    @Override
    public final String getName() {
        // For example ROTATION gives "croproter.ROTATION", as toString is not overridden.
        return "croproter." + toString();
    }

    /**
     * Takes min before max, so FINE_ROTATION spans -45 to 45.
     */
    RotSlider(int min, int max) {
        this.min = min;
        this.max = max;
    }

}
}
