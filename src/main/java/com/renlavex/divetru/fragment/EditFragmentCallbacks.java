/*
 * Turns button and crop events from the editing UI into changes on one EditFragment, which holds
 * all the state involved. A small-button click either selects the button or opens the healing
 * pitch. A crop drag resizes the crop overlay, keeps the controls shown and re-renders. An applied
 * crop becomes a Crop on the fragment's preset, or null when it changes nothing.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Placement;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.view.CropOverlayView;

import editing.CropListener;
import ui.ItemClickListener;
import ui.PromoItem;

public final class EditFragmentCallbacks implements ItemClickListener, CropListener {
    public final EditFragment fragment;

    public EditFragmentCallbacks(EditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Selects the button and returns true when settings.isBusy() is true or the button does not
     * need pro; otherwise opens the HEALING pitch and returns false. The item must be an
     * EditFragment.SmallButton or the cast throws.
     */
    @Override
    public boolean onButtonClick(PromoItem promoItem) {
        EditFragment editFragment = this.fragment;
        EditFragment.SmallButton smallButton = (EditFragment.SmallButton) promoItem;
        if (editFragment.settings.isBusy() || !smallButton.needsPro) {
            editFragment.selectSmallButton(smallButton);
            return true;
        }
        ((MainActivity) editFragment.getActivity()).showPitchFragment(PitchFragment.Hint.HEALING);
        return false;
    }

    @Override
    public void onCropDrag(float aspectW, float aspectH) {
        EditFragment editFragment = this.fragment;
        CropOverlayView cropOverlay = editFragment.binding.cropOverlay;
        cropOverlay.aspectWidth = aspectW;
        cropOverlay.aspectHeight = aspectH;
        cropOverlay.updateCropRect();
        cropOverlay.invalidate();

        editFragment.binding.cropPanel.setVisibility(View.VISIBLE);
        editFragment.controlsFader.reset();
        editFragment.controlsFader.schedule();
        // User scale is the overlay's correction width over the root width, e.g. 540 / 1080 gives
        // 0.5.
        editFragment.renderer.setUserScale(cropOverlay.getCorrectionWidth() / editFragment.binding.root.getWidth());
        editFragment.surfaceView.requestRender();
    }

    @Override
    public void onCropApplied(Object transform) {
        Placement placement = (Placement) transform;

        EditFragment editFragment = this.fragment;
        float overlayRatio = editFragment.binding.cropOverlay.getRatio();
        float imageRatio;
        // The ratio's terms swap at 90 or 270 degrees. The width is the texture width times
        // crop.cropX when a crop exists, e.g. 4000 × 0.5 = 2000 over a display height of 1500
        // gives 1.333 at 0 degrees.
        if (editFragment.renderer.getTotalOrientation() % 180 == 90) {
            float displayHeight = editFragment.renderer.getDisplayHeight();
            EditRenderer renderer = editFragment.renderer;
            int width = renderer.inputTexture.width;
            Crop crop = renderer.crop;
            imageRatio = displayHeight / (crop != null ? (int) (width * crop.cropX) : width);
        } else {
            EditRenderer renderer = editFragment.renderer;
            int width = renderer.inputTexture.width;
            Crop crop = renderer.crop;
            imageRatio = ((float) (crop != null ? (int) (width * crop.cropX) : width)) / renderer.getDisplayHeight();
        }

        float inverseScale = 1.0f / placement.scale;

        // No crop is stored when the transform is the identity at the original ratio
        Crop crop = null;
        if (!(inverseScale == 1.0f && placement.offsetX == 0.0f && placement.offsetY == 0.0f && imageRatio == overlayRatio)) {
            // With scale 2 the inverse is 0.5, and an overlay ratio of 1.25 makes the last
            // argument 0.4.
            crop = new Crop(placement.offsetX, placement.offsetY, inverseScale, inverseScale / overlayRatio);
        }
        editFragment.preset.setCrop(crop);
    }
}
