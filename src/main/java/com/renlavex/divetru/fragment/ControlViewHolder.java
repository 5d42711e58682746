package com.renlavex.divetru.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;

import layouts.ComponentFactory;

/**
 * Slider row holder. It keeps the row's slider listeners next to its binding.
 */
public final class ControlViewHolder extends m0.W_2 {
    public final ComponentFactory binding;
    public SliderChangeListener sliderListener;
    public SliderTouchListener callback;

    public ControlViewHolder(ComponentFactory componentFactory) {
        super((ConstraintLayout) componentFactory.root);
        this.binding = componentFactory;
    }
}
