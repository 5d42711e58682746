package com.renlavex.divetru.renderer;

import java.nio.FloatBuffer;

/**
 * Writes circle outlines for GL_LINES.
 */
public final class CircleGeometry {
    // One heal writes two circles and an 8-vertex arrow, 2 * 2 * 48 + 8 = 200 vertices (400
    // floats), which fits the 512 floats drawHeals keeps free.
    private static final int SEGMENTS = 48;

    private CircleGeometry() {
    }

    /**
     * Appends the circle around (cx, cy) as segment end point pairs; x offsets are multiplied by
     * xScale (height / width) so the circle stays round on a non-square output.
     *
     * @return the number of vertices written
     */
    public static int putCircle(FloatBuffer buffer, float cx, float cy, float radius, float xScale) {
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = 2 * Math.PI * i / SEGMENTS;
            double a1 = 2 * Math.PI * (i + 1) / SEGMENTS;
            buffer.put(cx + (float) Math.cos(a0) * radius * xScale);
            buffer.put(cy + (float) Math.sin(a0) * radius);
            buffer.put(cx + (float) Math.cos(a1) * radius * xScale);
            buffer.put(cy + (float) Math.sin(a1) * radius);
        }
        return 2 * SEGMENTS;
    }
}
