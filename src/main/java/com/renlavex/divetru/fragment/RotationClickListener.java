/*
 * Click handler for the crop screen's rotation controls. Kind 0 turns the preset rotation by a
 * quarter, pushes the new orientation and fine rotation into the renderer, runs the reset action
 * and then rebuilds the touch controller's pan and zoom from the renderer's placement. Any other
 * kind only runs the reset action and reapplies the transform. Both kinds end with
 * onPresetChanged.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.media.pipeline.DispatchTask;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;

public final class RotationClickListener implements View.OnClickListener {

  public final int kind;
  public final EditFragment fragment;
  public final DispatchTask resetAction;
  public RotationClickListener(EditFragment fragment, DispatchTask resetAction, int kind) {
    this.kind = kind;
    this.fragment = fragment;
    this.resetAction = resetAction;
  }
  @Override
  public final void onClick(View view) {
    switch (kind){
      case 0:
      {
        Preset preset = fragment.preset;
        // Quarter turn; the direction flips when mirrored
        int deg = (preset.getSliderValue(CropRoter.RotSlider.MIRROR) != 0 ? -90 : 90);

        // Adding 360 before the modulo keeps the result between 0 and 359: 0 with mirror on gives
        // (0 - 90 + 360) % 360 = 270, and 270 with mirror off gives 0.
        int value = (preset.getSliderValue(CropRoter.RotSlider.ROTATION) + deg + 360)
            % 360;
        preset.setValue(CropRoter.RotSlider.ROTATION.getKey(), value);
        EditRenderer renderer = fragment.renderer;
        int rotation = preset.getSliderValue(CropRoter.RotSlider.ROTATION);
        float fineRotation = preset.getSliderValue(CropRoter.RotSlider.FINE_ROTATION);
        // The renderer's orientation is the preset rotation plus its base orientation. Fine
        // rotation is stored separately as extraRotation.
        renderer.orientation = rotation + renderer.baseOrientation;
        renderer.extraRotation = fineRotation;

        // The placement is read before resetAction runs, and the values below are taken from this
        // reference.
        com.renlavex.divetru.logic.Placement transform = fragment.renderer.placement;
        resetAction.run();
        // Hand the transform, scaled by the crop ratio, back to the touch controller
        TouchController touchController = fragment.touchController;
        float offsetX = transform.offsetX;
        float ratio = fragment.binding.cropOverlay.getRatio();
        // Zoom is the placement scale divided by the crop overlay's ratio, so a scale of 2 with a
        // ratio of 0.5 gives a zoom of 4.
        float zoom = transform.scale / ratio;
        float offsetY = transform.offsetY;
        com.renlavex.divetru.logic.Placement scaled =
            new com.renlavex.divetru.logic.Placement(offsetX, offsetY, zoom);
        // The touch controller's pan and zoom and the renderer's placement are given the same
        // values, so the two agree before applyTransform runs.
        touchController.panX = offsetX;
        touchController.panY = offsetY;
        touchController.zoom = zoom;
        touchController.host.fragment.renderer.placement = scaled;
        fragment.touchController.applyTransform();
        fragment.touchController.notifyCropChanged();
        fragment.onPresetChanged();

        break;}
      default:
      {
        resetAction.run();
        fragment.touchController.applyTransform();
        fragment.onPresetChanged();

        break;}
    }
  }
}
