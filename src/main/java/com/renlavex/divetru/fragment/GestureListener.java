/*
 * Turns taps, long presses and drags on the edit preview into changes of the TouchController's
 * zoom and pan, the renderer's paused flag and the fragment's fullscreen state. Drags read the
 * preset's mirror value and the controller's rotation, so the pan follows the finger on a rotated
 * or mirrored image.
 */
package com.renlavex.divetru.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public final EditController editor;
    public final TouchController touchController;
    public final Preset preset;

    public GestureListener(TouchController touchController, Preset preset, EditController controller) {
        this.touchController = touchController;
        this.preset = preset;
        this.editor = controller;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Toggles between 2x and 1x: a zoom of 1.5 becomes 2, while 2 or 3 becomes 1; either way
        // the image is recentred.
        if (touchController.zoom < 2) {
            touchController.zoom = 2;
        } else {
            touchController.zoom = 1;
        }

        this.touchController.panX = 0;
        this.touchController.panY = 0;
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        EditRenderer r = editor.fragment.renderer;
        synchronized(r) {
            r.paused = true;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag with no movement does not count as handled.
        this.touchController.touchHandled = distanceX != 0 || distanceY != 0;
        boolean mirrored = this.preset.getValue(CropRoter.RotSlider.MIRROR) != 0;
        float scale = this.touchController.zoom * this.touchController.imageScale * this.touchController.inverseCropX;
        // distanceX is the previous position minus the current one, hence the minus sign. One view
        // width maps to 2 units, and y is also divided by the width so both axes share one unit.
        // Dividing by the total scale makes panning slower when zoomed in.
        float dx = -2 * distanceX / touchController.viewWidth / scale;
        float dy = -2 * distanceY / touchController.viewWidth / scale;
        double angle = Math.toRadians(touchController.rotationAngle);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        dx = mirrored ? -1*dx : dx;
        // Rotates the step into image space. Example: with angle 0, viewWidth 1000, scale 1 and
        // distanceX -100, panX grows by 0.2; at 90 degrees the same drag adds 0.2 to panY instead.
        this.touchController.panX = (float)(touchController.panX + (dx * cos - dy * sin));
        this.touchController.panY = (float)(touchController.panY + (dx * sin + dy * cos));
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // In HEAL mode a single tap leaves fullscreen unchanged.
        if (touchController.mode != TouchController.Mode.HEAL) {
            final EditFragment f = editor.fragment;
            final boolean hidden = !f.fullscreen;
            f.fullscreen = hidden;
            editor.fragment.applyFullscreen();
        }
        return true;
    }
}
