package com.renlavex.divetru.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.slider.Slider;

/**
 * Slider row control of the edit panel: Material's single-thumb Slider, inflated from item_slider.
 */
public class SliderView extends Slider {

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
