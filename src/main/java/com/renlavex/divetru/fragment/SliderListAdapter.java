/*
 * Binds the sliders of one group in the nested list that GroupViewHolder creates. Each row shows a
 * SliderSetting's label, range and current preset value. Every bind gives the row a fresh change
 * listener and a fresh touch listener, and the touch listener commits the preset when a drag ends.
 * SliderGroupAdapter sets the expanded flag before each refresh, and that flag hides the
 * per-slider icons.
 */
package com.renlavex.divetru.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bindings.ItemBinding;
import app.media.pipeline.PromoPreferences;
import views.ViewBindings;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.logic.SliderSetting;
import com.renlavex.divetru.view.SliderView;

import java.util.ArrayList;

/**
 * Adapter for the sliders of one group. Items must be SliderSetting and holders ControlViewHolder, or
 * the casts in onBindViewHolder throw.
 */
public final class SliderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Copied from SliderGroupAdapter each time the owning group is bound.
     */
    public boolean expanded;
    /**
     * The same list object as GroupViewHolder.items, filled by SliderGroupAdapter.
     */
    public final ArrayList items;
    public final Preset preset;
    public final EditController editor;
    public final PromoPreferences settings;

    public SliderListAdapter(ArrayList items, Preset preset, EditController editor, PromoPreferences settings) {
        this.items = items;
        this.preset = preset;
        this.editor = editor;
        this.settings = settings;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SliderSetting slider2 = (SliderSetting) this.items.get(position);
        ControlViewHolder holder = (ControlViewHolder) viewHolder;
        // A label resource of 0 clears the text, so a recycled row does not keep another slider's
        // label.
        if (slider2.getLabelRes() != 0) {
            holder.binding.label.setText(slider2.getLabelRes());
        } else {
            holder.binding.label.setText((CharSequence)null);
        }
        SliderView slider = holder.binding.slider;
        slider.setValueFrom(slider2.getMin());
        slider.setValueTo(slider2.getMax());
        // The icon shows only for an enabled setting, while settings are not busy and the group is
        // collapsed.
        if (slider2.isEnabled() && !this.settings.isBusy() && !this.expanded) {
            holder.binding.icon.setVisibility(View.VISIBLE);
        } else {
            holder.binding.icon.setVisibility(View.GONE);
        }
        // A recycled holder still carries the listener from its previous binding. It is removed
        // before setting the value, so the old SliderSetting is not told about the new one.
        if (holder.sliderListener != null) {
            slider.removeOnChangeListener(holder.sliderListener);
        }
        // The preset holds the value as an int, which is shown both on the slider and as text.
        int value = this.preset.getValue(slider2);
        slider.setValue(value);
        holder.binding.valueText.setText(String.valueOf(value));
        // The new listener is stored on the holder so the next bind can remove it.
        slider.addOnChangeListener(holder.sliderListener = new SliderChangeListener(this, holder, slider2));
        // The touch callback of the previous binding is taken off before its replacement goes on.
        if (holder.callback != null) {
            slider.removeOnSliderTouchListener(holder.callback);
        }
        // A SliderTouchListener built with this adapter commits through the adapter's
        // EditController when the finger lifts.
        slider.addOnSliderTouchListener(holder.callback = new SliderTouchListener(this, slider2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131427404, viewGroup, false);
        // Tracks the view that was looked up last, for the error message
        int missingId = 2131231064;
        // Four views are looked up in turn; if the first three are found but the slider is not,
        // missingId holds the slider's id when the exception is built.
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131231064);
        if (icon != null) {
            missingId = 2131231131;
            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131231131);
            if (label != null) {
                missingId = 2131231155;
                TextView valueText = (TextView) ViewBindings.findChildViewById(view, 2131231155);
                if (valueText != null) {
                    missingId = 2131231296;
                    SliderView slider = (SliderView) ViewBindings.findChildViewById(view, 2131231296);
                    if (slider != null) {
                        // Built only when all four views exist.
                        ItemBinding binding = new ItemBinding((ConstraintLayout) view, icon, label, valueText, slider, 1);
                        return new ControlViewHolder(binding);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
