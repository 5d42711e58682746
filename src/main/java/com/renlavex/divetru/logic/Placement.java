package com.renlavex.divetru.logic;

/**
 * Pan and zoom of the edit preview: the renderer applies scale, then the offset, in buildMatrix.
 * The touch controller and the crop callback hand the same value around.
 */
public final class Placement {
    public final float offsetX;
    public final float offsetY;
    public final float scale;

    public Placement(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }
}
