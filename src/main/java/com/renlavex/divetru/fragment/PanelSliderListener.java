/*
 * Routes value changes of several panel sliders by kind: 0 heal strength, 1 fine rotation, 2 the
 * cut range, any other the bitrate-per-pixel preference. The target is the EditFragment for kinds
 * 0 to 2 and PromoPreferences otherwise. Kind 2 also needs the slider to be a RangeSlider. Edit
 * values go through the fragment's EditController and its render refresh calls.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.media.pipeline.PromoPreferences;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.Heal;

import java.util.List;

public final class PanelSliderListener implements Slider.OnChangeListener {

    public final Object target;
    public final int kind;

    public PanelSliderListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Forwards to the View overload, so the single-slider and range-slider paths share one
        // switch.
        onValueChange((View) slider, value, fromUser);
    }

    /**
     * Also the change listener of the cut RangeSlider (kind 2), registered as
     * rangeSlider.addOnChangeListener(listener::onValueChange).
     */
    public final void onValueChange(View slider, float value, boolean fromUser) {
        switch (kind) {
            case 0 :
                updateHealStrength(value, fromUser);
                break;
            case 1:
                // Truncated, not rounded: 12.7 gives 12.
                int rotation = (int) value;
                EditFragment editFragment = (EditFragment) this.target;
                editFragment.binding.rotationPanel.rotationLabel.setText(String.valueOf(rotation));
                editFragment.controller.applySetting(CropRoter.RotSlider.FINE_ROTATION, rotation);
                break;
            case 2:
                List<Float> values = ((RangeSlider) slider).getValues();
                // Rounded: 12.5 gives 13 and 12.4 gives 12. The first value is applied as START
                // and the second as END.
                int start = Math.round(values.get(0));
                int end = Math.round(values.get(1));
                EditFragment cutEditor = (EditFragment) target;
                // Playback is stopped and the preview reset before the new bounds are applied, and
                // updateCut runs only after both bounds are set.
                cutEditor.stopPlayback();
                cutEditor.resetPreview();
                EditController controller = cutEditor.controller;
                controller.applySetting(Cutter.CutSlider.START, start);
                controller.applySetting(Cutter.CutSlider.END, end);
                cutEditor.updateCut();
                break;
            default:
                // Only changes made by the user are saved, so setting the slider from code does
                // not write the preference.
                if (fromUser) {
                    int bitratePerPixel = Math.round(value);
                    ((PromoPreferences)target).prefs.edit().putInt("bitrate_per_pixel", bitratePerPixel).apply();
                }
        }

    }

    /**
     * Unlike the bitrate case, this runs for user changes and code changes alike. Example: a value
     * of 50 shows as 50 and sets a radius of 0.05.
     */
    public void updateHealStrength(float value, boolean fromUser) {
        final EditFragment editFragment = (EditFragment)this.target;
        editFragment.binding.healPanel.strengthLabel.setText(Integer.toString((int)value));
        TouchController touchController = editFragment.touchController;
        Heal activeHeal = touchController.healDrag.selected;
        touchController.healRadius = value / 1000.0f;
        // With no heal selected, only the stored radius changes and nothing is re-rendered.
        if (activeHeal != null) {
            activeHeal.setSize(touchController.healRadius);
            EditController editController = touchController.host;
            editController.refreshRender();
            editController.requestRender();
        }
    }
}
