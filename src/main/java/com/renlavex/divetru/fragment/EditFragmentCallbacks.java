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

/**
 * Forwards small-button clicks and crop gestures from the edit screen to its fragment.
 */
public final class EditFragmentCallbacks implements ItemClickListener, CropListener {
    public final EditFragment fragment;

    public EditFragmentCallbacks(EditFragment fragment) {
        this.fragment = fragment;
    }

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
        CropOverlayView cropOverlayViewVar = editFragment.binding.cropOverlay;
        cropOverlayViewVar.aspectWidth = aspectW;
        cropOverlayViewVar.aspectHeight = aspectH;
        cropOverlayViewVar.updateCropRect();
        cropOverlayViewVar.invalidate();

        editFragment.binding.cropPanel.setVisibility(View.VISIBLE);
        editFragment.controlsFader.reset();
        editFragment.controlsFader.schedule();
        // The scale is the overlay's correction width over the root width. For example, 540 / 1080
        // gives 0.5.
        editFragment.renderer.setUserScale(cropOverlayViewVar.getCorrectionWidth() / editFragment.binding.root.getWidth());
        editFragment.surfaceView.requestRender();
    }

    @Override
    public void onCropApplied(Object occurrenceData) {
        Placement consumerC = (Placement) occurrenceData;

        EditFragment editFragment = this.fragment;
        float cropRectVar = editFragment.binding.cropOverlay.getRatio();
        float aspectVar;
        // At 90 or 270 degrees the axes swap, so the ratio becomes display height over cropped
        // width. Cropped width is (int) (width * cropX); for example, 4000 * 0.5 gives 2000.
        if (editFragment.renderer.getTotalOrientation() % 180 == 90) {
            float displayHeight = editFragment.renderer.getDisplayHeight();
            EditRenderer renderer = editFragment.renderer;
            int width = renderer.inputTexture.width;
            Crop crop = renderer.crop;
            aspectVar = displayHeight / (crop != null ? (int) (width * crop.cropX) : width);
        } else {
            EditRenderer renderer = editFragment.renderer;
            int width = renderer.inputTexture.width;
            Crop crop = renderer.crop;
            aspectVar = ((float) (crop != null ? (int) (width * crop.cropX) : width)) / renderer.getDisplayHeight();
        }

        // Inverse of the transform scale. For example, a scale of 2 gives 0.5.
        float aspectVar2 = 1.0f / consumerC.scale;

        // No crop is stored when the transform is the identity at the original ratio
        Crop crop = null;
        // The floats are compared exactly, so any tiny difference from the identity stores a crop.
        // A null crop clears any earlier one.
        if (!(aspectVar2 == 1.0f && consumerC.offsetX == 0.0f && consumerC.offsetY == 0.0f && aspectVar == cropRectVar)) {
            // For example, a scale of 2 with an overlay ratio of 1.5 gives the sizes 0.5 and
            // 0.333.
            crop = new Crop(consumerC.offsetX, consumerC.offsetY, aspectVar2, aspectVar2 / cropRectVar);
        }
        editFragment.preset.setCrop(crop);
    }
}
