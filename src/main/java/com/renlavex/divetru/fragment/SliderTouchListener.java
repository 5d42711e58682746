/*
 * Commits slider edits when a drag ends, not on every value change, because onStopTrackingTouch
 * calls onValueCommitted. Kind picks the path: 0 commits the EditFragment's preset. Kind 1 first
 * applies the sliders through the fragment's controller, then commits. Kind 2, set by the adapter
 * constructor, does the same starting from a SliderListAdapter.
 */
package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.SliderSetting;

import com.google.android.material.slider.Slider;

public final class SliderTouchListener implements Slider.OnSliderTouchListener {

    public final Object target;
    public final int kind;

    public SliderTouchListener(EditFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    public SliderTouchListener(SliderListAdapter sliderListAdapter, SliderSetting setting) {
        kind = 2;
        this.target = sliderListAdapter;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
        // Nothing to do when a drag starts
    }

    /**
     * Can also be called directly to commit without a touch event; in kinds 1 and 2, applySliders
     * runs before commitPreset.
     */
    public final void onValueCommitted() {
        switch (kind) {
            case 0:
                ((EditFragment)this.target).commitPreset(((EditFragment)this.target).preset);
                break;
            case 1:
                ((EditFragment)this.target).controller.fragment.applySliders();
                ((EditFragment)this.target).controller.fragment.commitPreset(((EditFragment)this.target).controller.fragment.preset);
                break;
            default:
                ((SliderListAdapter)target).editor.fragment.applySliders();
                ((SliderListAdapter)target).editor.fragment.commitPreset(((SliderListAdapter)target).editor.fragment.preset);
        }
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        onValueCommitted();
    }
}
