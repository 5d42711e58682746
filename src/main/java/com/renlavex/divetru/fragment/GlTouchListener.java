/*
 * Touch handler for the preview surface that pauses the renderer while a finger is down and
 * resumes it on release or cancel. It requests a render each time so the change shows at once.
 */
package com.renlavex.divetru.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditSurfaceView;

public final class GlTouchListener implements View.OnTouchListener {
  public final EditRenderer renderer;
  public final EditSurfaceView glView;
  public GlTouchListener(EditRenderer renderer, EditSurfaceView glView) {
    this.renderer = renderer; this.glView = glView;
  }
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        renderer.setPaused(true);
        glView.requestRender();
        return true;
      // Lifting the finger also turns off half-and-half view, then falls through to the resume
      // steps it shares with cancel.
      case MotionEvent.ACTION_UP:
        renderer.setHalfAndHalf(false);
        // falls through
      case MotionEvent.ACTION_CANCEL:
        // paused is written while holding the renderer's monitor.
        synchronized (renderer) { renderer.paused = false; }
        glView.requestRender();
        return true;
    }
    // Other actions, such as moves, return false and so are not consumed.
    return false;
  }
}
