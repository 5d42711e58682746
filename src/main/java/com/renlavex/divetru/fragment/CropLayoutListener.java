/*
 * Collects layout bounds from three views that share this one layout listener: the surface view,
 * the image area and the overlay area. Each callback records the bounds of its own view. Once the
 * preview size and the crop's right and bottom edges are all nonzero, each callback converts the
 * stored pixel bounds into fractions of the preview size. Those fractions go to the renderer's
 * pan, zoom and crop rect and to the crop overlay, and then a render is requested.
 */
package com.renlavex.divetru.fragment;

import android.util.Log;
import android.view.View;

public final class CropLayoutListener implements View.OnLayoutChangeListener {
    public final EditFragment fragment;
    /**
     * Preview size, taken from the surface view's right and bottom edges; it stays 0 until that
     * view has been laid out.
     */
    public int previewWidth, previewHeight;
    public int cropLeft, cropTop, cropRight, cropBottom;
    public int overlayLeft, overlayTop, overlayRight, overlayBottom;

    public CropLayoutListener(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Lots of components will call this method, need to store the relevant information and apply it once it is available
        Log.d("edit_fragment", "onLayoutChange " + view);
        // All stored bounds are read and written under this listener's monitor.
        synchronized (this) {
            if (fragment.surfaceView.equals(view)) {
                this.previewWidth = right;
                this.previewHeight = bottom;
            } else if (fragment.binding.imageArea.equals(view)) {
                this.cropLeft = left;
                this.cropTop = top;
                this.cropRight = right;
                this.cropBottom = bottom;
            } else if (fragment.binding.overlayArea.equals(view)) {
                this.overlayLeft = left;
                this.overlayTop = top;
                this.overlayRight = right;
                this.overlayBottom = bottom;
            }
            // The fields start at 0, so early callbacks only record their bounds; the preview
            // checks also keep the divisions below from dividing by zero.
            if (this.previewWidth != 0 && this.previewHeight != 0 && this.cropRight != 0 && this.cropBottom != 0) {
                Log.d("edit_fragment", "onLayoutChange: calling setImageArea");
                // Example: a 1000x2000 preview with a crop of 100,200,900,1800 gives 0.1, 0.1, 0.9
                // and 0.9.
                final float normaCropLeft = cropLeft / (float)this.previewWidth;
                final float normaCropRight = cropRight / (float)this.previewWidth;
                final float normaCropTop = cropTop / (float)this.previewHeight;
                final float normaCropBottom = cropBottom / (float)this.previewHeight;

                this.fragment.renderer.panX = normaCropLeft;
                this.fragment.renderer.panY = normaCropTop;
                // The zoom fields receive the right and bottom fractions, not a width or a height.
                this.fragment.renderer.zoomX = normaCropRight;
                this.fragment.renderer.zoomY = normaCropBottom;

                // Update the crop box
                this.fragment.binding.cropOverlay.defaultCropRect.set(normaCropLeft, normaCropTop, normaCropRight, normaCropBottom);
                this.fragment.binding.cropOverlay.updateCropRect();
                this.fragment.binding.cropOverlay.invalidate();

                // Update the overlay
                this.fragment.renderer.setCropRect(overlayLeft/(float)this.previewWidth, overlayTop/(float)this.previewHeight,
                                     overlayRight/(float)this.previewWidth, overlayBottom/(float)this.previewHeight);

                // Example: a correction width of 800 on a 1000-pixel preview gives 0.8; when the
                // crop overlay is not visible the scale is always 1.
                float correctionScale = this.fragment.binding.cropOverlay.getCorrectionWidth()/(float)this.previewWidth;
                if (this.fragment.binding.cropOverlay.getVisibility() != View.VISIBLE){
                    correctionScale = 1.0f;
                }
                this.fragment.renderer.setUserScale(correctionScale);
                this.fragment.touchController.applyTransform();

                Log.d("edit_fragment", "onLayoutChange: calling requestRender");
                this.fragment.surfaceView.requestRender();
                Log.d("edit_fragment", "onLayoutChange: done");
            }
        }
    }
}
