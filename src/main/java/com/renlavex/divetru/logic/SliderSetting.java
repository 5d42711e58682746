package com.renlavex.divetru.logic;

/**
 * Describes one preset slider: its key in the preset, its range, its default and its neutral step.
 */
public interface SliderSetting {

    // Key of the value in the preset, for example "cutter.START".
    String getName();

    int getDefault();

    int getMin();

    int getMax();

    // Neutral value; EditController shows the hint only when the value differs from it.
    int getStep();

    // True for sliders whose change shows the hint (pro effects).
    boolean isEnabled();

    // String resource of the label, also the text of the hint; 0 for none.
    default int getLabelRes() {
        return 0;
    }

    default String getKey() {
        return getName();
    }
}
