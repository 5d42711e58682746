// Stand-in for Glide's BitmapResource.
package resource;

import android.graphics.Bitmap;

import engine.ResourceRef;

import pool.BitmapStore;

/**
 * Ignores the pool, which Glide's BitmapResource keeps so it can recycle the bitmap.
 */
public final class BitmapHolder implements ResourceRef {
    public final Bitmap bitmap;

    private BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapHolder of(BitmapStore pool, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapHolder(bitmap);
    }

    @Override
    public Object get() {
        return bitmap;
    }
}
