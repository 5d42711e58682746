/*
 * Switches the red correction between two settings in the preset. Both modes set the given
 * filter's first slider to 50. Mode 0 then sets "RedCorrection Hue" to 100 and its BlueGain to 0,
 * and any other mode swaps those values. Only preset values change; nothing is rendered or
 * refreshed here.
 */
package com.renlavex.divetru.fragment;

import app.filter.Filter;
import com.renlavex.divetru.logic.Preset;

public final class HueCorrectionTask implements Runnable {
    public final EditFragment fragment;
    public final Filter entry;
    public final int mode;

    public HueCorrectionTask(EditFragment editFragment, Filter filter, int mode) {
        this.mode = mode;
        this.fragment = editFragment;
        this.entry = filter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    EditFragment editFragment = this.fragment;
                    String key = this.entry.presetKeys.get(0);
                    Preset preset = editFragment.preset;
                    preset.setSlider(key, 50);
                    // The other two filters are found by name and only their first preset key is
                    // used, so both must exist with at least one key.
                    preset.setSlider(editFragment.filters.findFilter("RedCorrection Hue").presetKeys.get(0), 100);
                    preset.setSlider(editFragment.filters.findFilter("RedCorrection Hue BlueGain").presetKeys.get(0), 0);
                    return;
                }
            default:
                {
                    EditFragment editFragment = this.fragment;
                    String key = this.entry.presetKeys.get(0);
                    Preset preset = editFragment.preset;
                    preset.setSlider(key, 50);
                    preset.setSlider(editFragment.filters.findFilter("RedCorrection Hue").presetKeys.get(0), 0);
                    preset.setSlider(editFragment.filters.findFilter("RedCorrection Hue BlueGain").presetKeys.get(0), 100);
                    return;
                }
        }
    }
}
