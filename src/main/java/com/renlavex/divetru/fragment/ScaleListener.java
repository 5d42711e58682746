/*
 * Applies pinch gestures to the TouchController's zoom by multiplying in each event's scale
 * factor.
 */
package com.renlavex.divetru.fragment;

import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final TouchController touchController;

    public ScaleListener(TouchController touchController) {
        this.touchController = touchController;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if (!detector.isInProgress()) {
            return false;
        } else {
            // Returning true lets the detector measure the next factor from this event, so
            // multiplying the factors gives the total; for example 1.5 times 1.1 gives 1.65.
            touchController.zoom *= detector.getScaleFactor();
            return true;
        }
    }

}
