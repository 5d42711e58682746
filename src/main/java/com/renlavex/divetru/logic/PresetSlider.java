package com.renlavex.divetru.logic;

/**
 * Slider of one filter parameter. Its preset key is filterName + "." + sliderName, the key the
 * filter reads in drawPass. Values run from 0 to 100 (the filter divides by 100); the two-sided
 * tone sliders run from -100 to 100. The neutral value is 0.
 */
public final class PresetSlider implements SliderSetting {
    public final int labelRes;
    public final String filterName;
    public final String sliderName;
    // Pro effect: moving it shows the pro hint for free users
    public final boolean visible;

    public PresetSlider(int labelRes, String filterName, String sliderName, boolean visible) {
        this.labelRes = labelRes;
        this.filterName = filterName;
        this.sliderName = sliderName;
        this.visible = visible;
    }

    @Override
    public String getName() {
        return filterName + "." + sliderName;
    }

    @Override
    public int getDefault() {
        return 0;
    }

    @Override
    public int getMin() {
        switch (sliderName) {
            case "Contrast":
            case "Exposure":
            case "Highlights":
            case "Shadows":
                return -100;
            default:
                return 0;
        }
    }

    @Override
    public int getMax() {
        return 100;
    }

    @Override
    public int getStep() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    @Override
    public int getLabelRes() {
        return labelRes;
    }
}
