/*
 * Runnable for edit actions on an EditFragment, with the kind set at construction choosing the
 * action. Kind 0 clears heals and every nonzero value of visible filters and single-value
 * adjustment sliders, then refreshes the views. Kind 1 opens the crop panel sized to the rotated
 * input, kind 2 shows the pitch screen and kind 3 zeroes the renderer's frame count. Any other
 * kind sets the Bronze filter's first key to 50.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.view.CropOverlayView;

import app.filter.Filter;

public final class EditTask implements Runnable {
  public final int kind;
  public final EditFragment fragment;
  public EditTask(EditFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void run() {
    switch (kind){
      case 0:
      {
        Preset preset = fragment.preset;
        preset.getHeals().clear();
        // Clear the keys of the visible filters
        for (Filter filter : (java.util.ArrayList<Filter>) fragment.filters.second) {
          // Hidden filters keep their values. A key is written only when it is nonzero, so keys
          // that are already zero are not set again.
          if (!filter.visible) continue;
          for (String key : filter.presetKeys) {
            if (preset.getValue(key) != 0) {
              preset.setValue(key, 0);
            }
          }
        }
        // Clear adjustment slider keys
        for (EditFragment.AdjustmentSlider slider : EditFragment.AdjustmentSlider.values()) {
          // Only SingleValue sliders are reset; AdjustmentSlider entries of other kinds keep their
          // values.
          if (slider instanceof EditFragment.AdjustmentSlider.SingleValue
              && preset.getSliderValue(slider) != 0) {
            preset.setValue(slider.getKey(), 0);
          }
        }
        fragment.updateFilterViews();
        fragment.updateAdjustmentViews();
        fragment.updateSliders();
        fragment.onPresetChanged();

        break;}
      case 1:
      {
        EditRenderer r = fragment.renderer;
        int w = r.inputTexture.width, h = r.inputTexture.height;
        // At a total orientation of 90 or 270 degrees the width and height swap, so a 4000x3000
        // input gives the overlay an aspect of 3000x4000.
        if (r.getTotalOrientation() % 180 == 90) { int t = w; w = h; h = t; }
        CropOverlayView overlay = fragment.binding.cropOverlay;
        overlay.aspectWidth = w;
        overlay.aspectHeight = h;
        overlay.updateCropRect();
        overlay.invalidate();
        fragment.binding.cropPanel.setVisibility(View.VISIBLE);
        fragment.touchController.applyTransform();
        fragment.touchController.notifyCropChanged();
        // The user scale is the crop overlay's correction width divided by the preview frame's
        // width, and it is set after the transform and crop have been applied.
        fragment.renderer.setUserScale(fragment.binding.cropOverlay.getCorrectionWidth() / fragment.binding.previewFrame.getWidth());
        fragment.surfaceView.requestRender();

        break;}
      case 2:
      {
        ((MainActivity) fragment.getActivity()).showPitchFragment(null);

        break;}
      case 3:
      {
        fragment.renderer.frameCount = 0;

        break;}
      default:
      {
        String bronzeKey = fragment.filters
            .findFilter("Bronze").presetKeys.get(0);
        fragment.preset.setValue(bronzeKey, 50);

        break;}
    }
  }
}
