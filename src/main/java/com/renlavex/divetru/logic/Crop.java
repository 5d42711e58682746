/*
 * A serializable crop made of an offset (x, y) and two scale factors, which applyTransform folds
 * into a RenderScript matrix. Equality compares those four values exactly and leaves out version.
 */
package com.renlavex.divetru.logic;

import android.renderscript.Matrix3f;

import java.io.Serializable;

public class Crop implements Serializable {

    // Class version
    public final Integer version = 1;

    public final float x;
    public final float y;
    public final float cropX;
    public final float cropY;

    public Crop(float x, float y, float cropX, float cropY) {
        this.x = x;
        this.y = y;
        this.cropX = cropX;
        this.cropY = cropY;
    }

    public Crop(Crop other) {
        this.x = other.x;
        this.y = other.y;
        this.cropX = other.cropX;
        this.cropY = other.cropY;
    }

    public final void applyTransform(Matrix3f matrix, float stretch, int orientation, float rotationRad) {

        // The matrix scales by the inverse of the crop factors; a factor of 0 would give infinity.
        float inverseCropX = 1 / this.cropX;
        float inverseCropY = 1 / this.cropY;

        // At 90 or 270 degrees the axes swap: with orientation 90, cropX 0.5 and cropY 0.25, x is
        // scaled by 4 and y by 2.
        if (orientation % 180 == 90) {
            float temp = inverseCropX;
            inverseCropX = inverseCropY;
            inverseCropY = temp;
        }

        matrix.scale(inverseCropX, inverseCropY);

        matrix.rotate(rotationRad);

        matrix.scale(1, stretch);
        // Matrix3f post-multiplies, so the point is translated before it is stretched; y/stretch
        // times stretch gives a net shift of y.
        matrix.translate(this.x, this.y / stretch);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Crop)) {
            return false;
        }
        Crop other = (Crop) obj;
        return (this.x == other.x) &&
                (this.y == other.y) &&
                (this.cropX == other.cropX) &&
                (this.cropY == other.cropY);
    }
}
