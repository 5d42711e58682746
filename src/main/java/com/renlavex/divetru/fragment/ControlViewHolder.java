/*
 * Holds one slider row's view binding, with fields where the adapter can keep that row's change
 * and touch listeners.
 */
package com.renlavex.divetru.fragment;

import androidx.recyclerview.widget.RecyclerView;

import bindings.ItemBinding;

public final class ControlViewHolder extends RecyclerView.ViewHolder {
    public final ItemBinding binding;
    public SliderChangeListener sliderListener;
    public SliderTouchListener callback;

    public ControlViewHolder(ItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
