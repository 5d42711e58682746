package com.renlavex.divetru.fragment;

import android.view.View;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.view.CropOverlayView;

import app.filter.Filter;

/**
 * Work for applyChange, where kind chooses the action.
 */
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
        EditFragment f= fragment;
        {
          Preset preset = f.preset;
          // Reset: heals are dropped, keys of visible filters go to 0 while hidden filters keep
          // theirs, then single-value adjustment sliders go to 0. Only non-zero keys are written.
          preset.getHeals().clear();
          // Clear the keys of the visible filters
          for (Filter filter : (java.util.ArrayList<Filter>) f.filters.second) {
            if (!filter.visible) continue;
            for (String key : filter.presetKeys) {
              if (preset.getValue(key) != 0) {
                preset.setValue(key, 0);
              }
            }
          }
          // Clear adjustment slider keys
          for (EditFragment.AdjustmentSlider slider : EditFragment.AdjustmentSlider.values()) {
            if (slider instanceof EditFragment.AdjustmentSlider.SingleValue
                && preset.getSliderValue(slider) != 0) {
              preset.setValue(slider.getKey(), 0);
            }
          }
          // Views are refreshed before the preset change is reported.
          f.updateFilterViews();
          f.updateAdjustmentViews();
          f.updateSliders();
          f.onPresetChanged();
        }

        break;}
      case 1:
      {
        EditFragment f= fragment;
        {
          EditRenderer r = f.renderer;
          int w = r.inputTexture.width, h = r.inputTexture.height;
          // At 90 or 270 degrees width and height swap, so a 4000x3000 input gives a 3000:4000
          // crop aspect.
          if (r.getTotalOrientation() % 180 == 90) { int t = w; w = h; h = t; }
          CropOverlayView overlay = f.binding.cropOverlay;
          overlay.aspectWidth = w;
          overlay.aspectHeight = h;
          overlay.updateCropRect();
          overlay.invalidate();
          f.binding.cropPanel.setVisibility(View.VISIBLE);
          f.touchController.applyTransform();
          f.touchController.notifyCropChanged();
          // The scale is the crop overlay's correction width over the preview frame's width.
          f.renderer.setUserScale(f.binding.cropOverlay.getCorrectionWidth() / f.binding.previewFrame.getWidth());
          f.surfaceView.requestRender();
        }

        break;}
      case 2:
      {
        EditFragment f= fragment;
        {
          ((MainActivity) f.getActivity()).showPitchFragment(null);
        }

        break;}
      case 3:
      {
        EditFragment f= fragment;
        {
          f.renderer.frameCount = 0;
        }

        break;}
      default:
      {
        EditFragment f= fragment;
        {
          // Needs a filter named "Bronze" with at least one preset key, or this line throws.
          String bronzeKey = f.filters
              .findFilter("Bronze").presetKeys.get(0);
          f.preset.setValue(bronzeKey, 50);
        }

        break;}
    }
  }
}
