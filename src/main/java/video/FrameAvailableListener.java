/*
 * Sets a shared AtomicBoolean to true each time the SurfaceTexture reports a new frame; nothing
 * here ever clears it.
 */
package video;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    public final AtomicBoolean available;

    public FrameAvailableListener(AtomicBoolean available) {
        this.available = available;
    }


    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        available.set(true);
    }
}
