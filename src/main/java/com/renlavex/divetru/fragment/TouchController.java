/*
 * Routes touches on the edit preview to one of three handlers: a pending color pick, heal
 * selection and dragging in HEAL mode, or the scale and gesture detectors. The detectors'
 * listeners are handed this controller. applyTransform clamps panX, panY and zoom against the
 * extents from refreshScale and gives the renderer a new Placement. A HEAL-mode release queues a
 * new heal only when the touch grabbed no heal and set no touchHandled. A CROP-mode release
 * reports the final placement to cropCallback.
 */
package com.renlavex.divetru.fragment;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.logic.Placement;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Texture;

import app.media.pipeline.TaggedHolder;
import app.jobs.ColorSampleJob;
import app.jobs.HealJob;

import java.util.List;
import java.util.ListIterator;

public final class TouchController implements View.OnTouchListener
{
    // Pointer controls
    public float panX, panY = 0.0f, zoom = 1.0f, rotationAngle = 0.0f;
    /**
     * Fit scale of the renderer, copied by refreshScale before each use.
     */
    public float imageScale;
    /**
     * These hold a committed crop's extents outside CROP mode, otherwise 1 and the texture's
     * height over width. applyTransform swaps them at a 90-degree-offset orientation outside CROP
     * mode, and the next refreshScale undoes the swap.
     */
    public float cropX, cropY;
    public float inverseCropX;
    public float viewWidth;

    // Pinch-to-zoom & pan (pointer controller)
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    // Helpers
    public final Preset preset;
    /**
     * Must be set before a CROP-mode release or a call to notifyCropChanged, because both call it
     * without a null check.
     */
    public EditFragmentCallbacks cropCallback;
    public final EditController host;

    // Heal controls
    public final HealDrag healDrag;
    public TouchController.Mode mode = TouchController.Mode.NORMAL;
    public float healRadius;
    public boolean healSoftEdge;
    /**
     * Cleared at the start of each touch that is not a color pick and read after the detectors
     * run. When true, the host is unpaused and the release adds no heal.
     */
    public boolean touchHandled;
    /**
     * When true, the coming release adds no heal. It is set when a heal is grabbed or touchHandled
     * is seen, and cleared by a HEAL-mode ACTION_DOWN that reaches the detectors.
     */
    public boolean healSuppressed;

    // Color picker
    public TaggedHolder activeTarget = null;

    /**
     * Clamps zoom to between minZoom and 40 and clamps the pan to the room the zoomed image leaves
     * inside the crop, then stores the result as the renderer's placement.
     */
    public void applyTransform()
    {
        EditFragment fragment = host.fragment;

        refreshScale();

        float h = inverseCropX * imageScale;
        float w;
        float minZoom = 1.0f;
        // Example: a 2000 x 1000 texture, overlay ratio 1 and orientation 0 give cropY 0.5, so
        // minZoom is max(1, 1 / 0.5 / 1) = 2.
        if (mode == TouchController.Mode.CROP) {
            w = h / fragment.binding.cropOverlay.getRatio();
            if (fragment.renderer.getTotalOrientation() % 180 == 90) {
                float inverseRatio = 1.0f / fragment.binding.cropOverlay.getRatio();

                Texture texture = fragment.renderer.inputTexture;
                minZoom = Math.max(inverseRatio, (float) texture.width / (float) texture.height);

                float mp = w;
                w = h;
                h = mp;
            }
            else {
                minZoom = Math.max(1.0f, cropX / cropY / fragment.binding.cropOverlay.getRatio());
            }
        }
        else {
            // Before the first layout the preview has no size, and 0/0 would turn the pan into NaN
            // for good; the pan and zoom then wait for the next call.
            if (fragment.binding.previewFrame.getWidth() == 0) {
                return;
            }
            // The preview's height over width: with orientation 0, a 1000 x 2000 preview gives w 2
            // and h 1.
            h = (float) fragment.binding.previewFrame.getHeight() / (float) fragment.binding.previewFrame.getWidth();

            if (fragment.renderer.getTotalOrientation() % 180 == 90) {
                float mp = cropX;
                cropX = cropY;
                cropY = mp;

                w = 1.0f;
            }
            else {
                w = h;
                h = 1.0f;
            }
        }

        // Limit the zoom and keep the pan inside the zoomed crop
        zoom = Math.min(Math.max(minZoom, zoom), 40.0f);
        float total = zoom * imageScale * inverseCropX;

        // Example: cropX 1, cropY 1.5, fit scale 1, zoom 2, w 2 and h 1 give a total of 2. Then px
        // = 1 - 1/2 = 0.5 and py = 1.5 - 2/2 = 0.5, so each pan stays within ±0.5. Room below zero
        // becomes 0, which allows no pan.
        float px = Math.max(0.0f, cropX - h / total);
        float py = Math.max(0.0f, cropY - w / total);

        panX = Math.min(Math.max(-px, panX), px);
        panY = Math.min(Math.max(-py, panY), py);

        Placement transform = new Placement(panX, panY, zoom);
        fragment.renderer.placement = transform;
    }

    /**
     * Takes the same lock as onTouch, so a touch never sees the target half-swapped. The old
     * target's view (third) is deselected; the new target's view is not selected here.
     */
    public void setActiveTarget(TaggedHolder target) {
        synchronized (this) {
            if (activeTarget != null) {
                View targetView = (View) activeTarget.third;
                targetView.setSelected(false);
            }

            activeTarget = target;
        }
    }

    /**
     * Sends the current pan and zoom as they stand, without clamping them.
     */
    public void notifyCropChanged() {
        cropCallback.onCropApplied(new Placement(panX, panY, zoom));
    }

    /**
     * Starts with no heal being dragged and with the preset's selected heal. The delete button is
     * enabled only when the fragment's preset has a selected heal, and both detectors get
     * listeners that hold this controller.
     */
    public TouchController(Context ctx, Preset preset, EditController host)
    {
        this.preset = preset;
        this.host = host;

        this.healDrag = new HealDrag();
        this.healDrag.dragged = null;
        this.healDrag.selected = preset.getSelectedHeal();

        host.fragment.binding.healBar.deleteButton.setEnabled(host.fragment.preset.getSelectedHeal() != null);

        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener(this));
        gestureDetector = new GestureDetector(ctx, new GestureListener(this, preset, host));
    }

    /**
     * Re-reads the fit scale and extents on every call. For example, a 4000 x 3000 texture in CROP
     * mode or without a crop gives cropX 1, cropY 0.75 and inverseCropX 1.
     */
    public void refreshScale()
    {
        final EditFragment fragment = host.fragment;
        EditRenderer renderer = fragment.renderer;
        renderer.updateFitScale();
        imageScale = renderer.fitScale;
        if (mode != TouchController.Mode.CROP && preset.getCrop() != null) {
            Crop crop = preset.getCrop();
            cropX = crop.cropX;
            cropY = crop.cropY;
        }
        else {
            cropX = 1.0F;
            Texture inputTexture = renderer.inputTexture;
            cropY = (float) inputTexture.height / (float) inputTexture.width;
        }
        inverseCropX = 1.0F / cropX;
    }

    /**
     * Returns true when the color pick, a heal grab or move, a scale gesture or a release used the
     * event. Other events return false after the detectors and the pan update have run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int action;
        final float normalizedTargetX, normalizedTargetY;
        viewWidth = v.getWidth();

        final EditFragment fragment = host.fragment;

        fragment.restartHideTimer();

        refreshScale();

        Preset p = preset;
        int ang = p.getSliderAmount(CropRoter.RotSlider.ROTATION);
        // Coarse plus fine rotation: for example, 90 and 3 give 93.
        rotationAngle = ang + p.getSliderAmount(CropRoter.RotSlider.FINE_ROTATION);

        action = event.getActionMasked();

        // While a color target is set, every event samples the touched point and is consumed.
        // ACTION_UP ends the pick.
        synchronized (this) {
            if (activeTarget != null) {
                float textureWidth = (float) v.getWidth();
                float textureHeight = (float) v.getHeight();

                float[] coords = new float[2];
                // The touch is passed as fractions of the view size, so x 540 in a 1080-wide view
                // is 0.5; coords receives the mapped point.
                host.mapTouchToUv(coords, event.getX() / textureWidth, event.getY() / textureHeight);
                TaggedHolder target = this.activeTarget;
                EditFragment owner = (EditFragment) target.first;
                owner.addRenderJob(new ColorSampleJob((String) target.second, coords[0], coords[1]),
                        Filters.RenderJobQueue.ORIGINAL);

                if (action == MotionEvent.ACTION_UP) {
                    ((View) activeTarget.third).setSelected(false);
                    activeTarget = null;
                }
                return true;
            }
        }

        touchHandled = false;

        float[] coords = new float[2];
        this.host.mapTouchToUv(coords, event.getX() / (float) v.getWidth(),
                               event.getY() / (float) v.getHeight());
        normalizedTargetX = coords[0];
        normalizedTargetY = coords[1];

        if (mode == TouchController.Mode.HEAL) {
            HealDrag drag = this.healDrag;
            List list = p.getHeals();
            // Clamped only for hit testing; the unclamped values later decide whether a release
            // adds a heal.
            float nx = Math.min(Math.max(normalizedTargetX, 0.0F), 1.0F);
            float ny = Math.min(Math.max(normalizedTargetY, 0.0F), 1.0F);
            // Without a heal to select or drag, the touch goes on to the gesture handling below
            boolean handled = false;

            if (action == MotionEvent.ACTION_DOWN) {
                // Search heals backwards to find most resent first.
                ListIterator iterator = list.listIterator(list.size());

                drag.selected = null;
                drag.dragged = null;
                boolean found = false;

                while (iterator.hasPrevious() && found == false) {
                    Heal h = (Heal) iterator.previous();
                    // Comparing the squared distance with the squared size needs no square root: a
                    // heal of size 0.05 is hit within 0.05 of its point.
                    float r = (float) Math.pow(h.getSize(), 2); // Squared radius

                    // Test close to target
                    float x = h.getTargetX();
                    float y = h.getTargetY();
                    if ((x - nx)*(x - nx) + (y - ny)*(y - ny) < r) {
                        drag.dragged = h;
                        drag.selected = h;
                        drag.offsetX = nx - h.getTargetX();
                        drag.offsetY = ny - h.getTargetY();
                        drag.sourceDragged = false;
                        drag.moved = false;
                        found = true;
                        continue;
                    }

                    // Heals marked as delete are hit only at their target.
                    if (h.isDelete()) {
                        continue;
                    }

                    // Test close to source
                    x = h.getSourceX();
                    y = h.getSourceY();
                    if ((x - nx)*(x - nx) + (y - ny)*(y - ny) < r) {
                        drag.dragged = h;
                        drag.selected = h;
                        drag.offsetX = nx - h.getSourceX();
                        drag.offsetY = ny - h.getSourceY();
                        // sourceDragged marks a drag of the source point rather than the target.
                        drag.sourceDragged = true;
                        drag.moved = false;
                        found = true;
                    }
                }

                handled = found;
            } else if (action == MotionEvent.ACTION_MOVE) {
                Heal moving = drag.dragged;
                if (moving != null) {
                    // Keeping the grab offset stops the point from jumping under the finger.
                    float x = nx - drag.offsetX;
                    float y = ny - drag.offsetY;
                    if (drag.sourceDragged) {
                        moving.setSourceX(x);
                        drag.dragged.setSourceY(y);
                    } else {
                        moving.setTargetX(x);
                        drag.dragged.setTargetY(y);
                    }

                    // moved records that the heal actually moved. Only then does ACTION_UP
                    // commit the position.
                    drag.moved = true;
                    handled = true;
                }
            }
            else if (action == MotionEvent.ACTION_UP) {
                Heal moving = drag.dragged;
                // A tap on a heal without moving only selects it and leaves its position
                // unchanged.
                if (moving != null && drag.moved) {
                    float x = nx - drag.offsetX;
                    float y = ny - drag.offsetY;
                    if (drag.sourceDragged) {
                        moving.setSourceX(x);
                        drag.dragged.setSourceY(y);
                    } else {
                        moving.setTargetX(x);
                        drag.dragged.setTargetY(y);
                    }
                    drag.dragged = null;
                    handled = true;
                }
            }

            // The selection goes into the preset, and healRadius takes the selected heal's size,
            // so the next new heal gets that size.
            if (handled) {
                Heal selectedHeal = drag.selected;
                preset.selectHeal(selectedHeal);

                if (selectedHeal != null) {
                    healRadius = selectedHeal.getSize();
                    fragment.updateHealControls();
                }

                // The preset is committed only on release, not on every move. The release of a
                // gesture that took a heal adds no heal, even when the heal was not moved.
                if (action == MotionEvent.ACTION_DOWN) {
                    healSuppressed = true;
                    return true;
                }

                if (action == MotionEvent.ACTION_UP) {
                    host.fragment.commitPreset(preset);
                }

                Preset selected = fragment.preset;
                boolean canDelete = selected.getSelectedHeal() != null;
                host.fragment.binding.healBar.deleteButton.setEnabled(canDelete);
                host.refreshRender();

                fragment.refreshPreview();

                return true;
            }
        }

        // Both detectors see every event that reaches this point.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // The renderer first gets the unclamped values; applyTransform below replaces them with
        // clamped ones.
        Placement transform = new Placement(panX, panY, zoom);
        fragment.renderer.placement = transform;
        if (scaleDetector.isInProgress()) {
            applyTransform();
            host.setPaused(false);
            host.requestRender();

            return true;
        }

        if (action == MotionEvent.ACTION_DOWN && mode == TouchController.Mode.HEAL) {
            healSuppressed = false;
        }

        if (action == MotionEvent.ACTION_UP) {
            host.setPaused(false);

            // These are unclamped coordinates, so a release outside the image adds no heal.
            if (mode == TouchController.Mode.HEAL
                    && !healSuppressed
                    && normalizedTargetX >= 0.0 && normalizedTargetX <= 1.0
                    && normalizedTargetY >= 0.0 && normalizedTargetY <= 1.0) {
                HealJob healJob = new HealJob(normalizedTargetX, normalizedTargetY,
                        healRadius, healSoftEdge, new PermissionResultCallback(this));

                host.fragment.addRenderJob(healJob, Filters.RenderJobQueue.POST_FILTERS);
            }

            if (event.getPointerCount() == 1) {
                applyTransform();
                if (mode == TouchController.Mode.CROP) {
                    cropCallback.onCropApplied(new Placement(panX, panY, zoom));
                }
            }

            host.requestRender();

            return true;
        }
        else {
            // Any handled gesture during the touch, such as a pan, cancels the heal that its
            // release would add.
            healSuppressed |= touchHandled;
            applyTransform();
            if (touchHandled) {
                host.setPaused(false);
            }
            host.requestRender();
        }

        return false;
    }

    public enum Mode {
        NORMAL,
        HEAL,
        CROP;

        private Mode() {
        }
    }
}
