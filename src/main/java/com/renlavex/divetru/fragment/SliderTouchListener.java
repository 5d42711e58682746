package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Slider2;

import sliders.TouchListener;

/**
 * kind 0 applies the fragment state. Kinds 1 and 2 commit the sliders first and then apply it.
 */
public final class SliderTouchListener implements TouchListener {

    public final Object target;
    public final int kind;

    public SliderTouchListener(EditFragment fragment, int _kind) {
        this.kind = _kind;
        this.target = fragment;
    }

    /**
     * This constructor always yields kind 2, with the adapter as target.
     */
    public SliderTouchListener(SliderListAdapter sliderListAdapter, Slider2 slider2) {
        kind = 2;
        this.target = sliderListAdapter;
    }

    @Override
    public final void onStartTouch(com.google.android.material.slider.b_2 slider) {
        // Nothing to do when a drag starts
    }

    public final void onValueCommitted() {
        switch (kind) {
            case 0:
                ((EditFragment)this.target).applyState(((EditFragment)this.target).state);
                break;
            case 1:
                ((EditFragment)this.target).controller.fragment.commitSliders();
                ((EditFragment)this.target).controller.fragment.applyState(((EditFragment)this.target).controller.fragment.state);
                break;
            default:
                ((SliderListAdapter)target).editor.fragment.commitSliders();
                ((SliderListAdapter)target).editor.fragment.applyState(((SliderListAdapter)target).editor.fragment.state);
        }
    }

    @Override
    public final void onStopTouch(com.google.android.material.slider.b_2 slider) {
        // Work happens only on release. A drag start does nothing.
        onValueCommitted();
    }
}
