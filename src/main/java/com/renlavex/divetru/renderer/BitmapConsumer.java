package com.renlavex.divetru.renderer;

import android.graphics.Bitmap;

/**
 * Receives a frame the renderer read back, with GL's bottom-up row order.
 */
public interface BitmapConsumer {
    void accept(Bitmap bitmap);
}
