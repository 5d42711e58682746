/*
 * Forwards each slider move to the adapter's editor as a setting change, after showing the new
 * value in the row's text view.
 */
package com.renlavex.divetru.fragment;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

import com.renlavex.divetru.logic.SliderSetting;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final SliderListAdapter adapter;
    public final SliderSetting setting;
    public final ControlViewHolder holder;

    public SliderChangeListener(SliderListAdapter sliderListAdapter, ControlViewHolder viewHolder, SliderSetting slider) {
        this.adapter = sliderListAdapter;
        this.holder = viewHolder;
        this.setting = slider;
    }

    @Override
    public final void onValueChange(Slider slider, float sliderValue, boolean fromUser) {
        TextView valueText = this.holder.binding.valueText;
        // The float is truncated, so 42.9 is shown and applied as 42. fromUser is not checked, so
        // changes made from code are applied too.
        int value = (int) sliderValue;
        valueText.setText(String.valueOf(value));
        adapter.editor.applySetting(this.setting, value);
    }
}
