/*
 * On slider release, writes the slider values into the preset and commits it, then refreshes this
 * fragment's controls; nothing happens while sliding.
 */
package com.renlavex.divetru.fragment;

import com.google.android.material.slider.BaseOnSliderTouchListener;
import com.google.android.material.slider.Slider;

public final class SliderStopListener implements Slider.OnSliderTouchListener {
    public final EditFragment fragment;

    public SliderStopListener(EditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        EditFragment outerFragment = this.fragment.controller.fragment;

        // This runs before the commit so that the committed preset holds the released value.
        outerFragment.applySliders();
        outerFragment.commitPreset(outerFragment.preset);

        fragment.refreshControls();
    }
}
