/*
 * Turns each new SurfaceTexture frame into a render request. Kind 0 treats the target as an
 * EditFragment and renders through its surface view; any other kind treats the target as an
 * EditSurfaceView.
 */
package com.renlavex.divetru.fragment;

import android.graphics.SurfaceTexture;

import com.renlavex.divetru.renderer.EditSurfaceView;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
  public final int kind;
  public final Object target;
  public FrameAvailableListener(int kind,Object target) {
    this.kind = kind; this.target = target;
  }
  @Override
  public final void onFrameAvailable(SurfaceTexture st) {
    switch (kind){
      // EditFragment
      case 0:
      {
        ((EditFragment) target).surfaceView.requestRender();

        break;}
      // EditSurfaceView
      default:
      {
        ((EditSurfaceView) target).requestRender();

        break;}
    }
  }
}
