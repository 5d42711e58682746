package com.renlavex.divetru.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public final EditController editor;
    public final TouchController editState;
    public final Preset preset;

    public GestureListener(TouchController state, Preset preset, EditController controller) {
        this.editState = state;
        this.preset = preset;
        this.editor = controller;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Any zoom below 2 becomes 2 and anything else, e.g. 3, becomes 1. The pan resets to 0
        // either way.
        if (editState.zoom < 2) {
            editState.zoom = 2;
        } else {
            editState.zoom = 1;
        }

        this.editState.panX = 0;
        this.editState.panY = 0;
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        EditRenderer r = editor.fragment.renderer;
        synchronized(r) {
            // Set under the renderer's lock. Nothing in this listener clears it.
            r.paused = true;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Records whether the scroll moved at all.
        this.editState.touchHandled = distanceX != 0 || distanceY != 0;
        boolean mirrored = this.preset.getValue(CropRoter.RotSlider.MIRROR) != 0;
        float scale = this.editState.zoom * this.editState.imageScale * this.editState.inverseCropX;
        // GestureDetector reports distance as previous minus current position, so the sign is
        // flipped. Both axes divide by the view width. Example: width 1000, scale 1, distanceX 100
        // gives -0.2.
        float x2 = -2 * distanceX / editState.viewWidth / scale;
        float y2 = -2 * distanceY / editState.viewWidth / scale;
        double angle = Math.toRadians(editState.rotationAngle);
        double sinda = Math.sin(angle);
        double cosda = Math.cos(angle);

        // x is flipped for a mirrored image before rotating, so the pan follows the finger.
        x2 = mirrored ? -1*x2 : x2;
        // Rotates the step by rotationAngle degrees into image axes.
        this.editState.panX = (float)(editState.panX + (x2 * cosda - y2 * sinda));
        this.editState.panY = (float)(editState.panY + (x2 * sinda + y2 * cosda));
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // In heal mode a single tap leaves fullscreen unchanged.
        if (editState.mode != TouchController$Mode.HEAL) {
            final EditFragment f = editor.fragment;
            final EditFragment f2 = f;
            final boolean hidden = !f.fullscreen;
            f2.fullscreen = hidden;
            editor.fragment.applyFullscreen();
        }
        return true;
    }
}
