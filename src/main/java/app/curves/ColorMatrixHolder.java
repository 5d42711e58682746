package app.curves;

/**
 * Constant colour matrices as 4x4 column-major arrays for android.opengl.Matrix. XYZ is relative
 * to the D50 white of ProPhoto RGB; the shaders' af and ag are coneMatrix and coneMatrixInverse.
 */
public final class ColorMatrixHolder {
    /**
     * Bradford: XYZ to cone response (LMS).
     */
    public static final float[] adaptationMatrix = {
            0.8951f, -0.7502f, 0.0389f, 0f,
            0.2664f, 1.7135f, -0.0685f, 0f,
            -0.1614f, 0.0367f, 1.0296f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * Bradford inverse: cone response to XYZ.
     */
    public static final float[] adaptationInverse = {
            0.9869929f, 0.4323053f, -0.0085287f, 0f,
            -0.1470543f, 0.5183603f, 0.0400428f, 0f,
            0.1599627f, 0.0492912f, 0.9684867f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * XYZ of the D50 white with Y = 1, and w = 1.
     */
    public static final float[] referenceWhite = {0.96422f, 1f, 0.82521f, 1f};
    /**
     * XYZ to linear ProPhoto RGB.
     */
    public static final float[] coneMatrix = {
            1.34594f, -0.54460f, 0f, 0f,
            -0.25561f, 1.50817f, 0f, 0f,
            -0.05111f, 0.02054f, 1.21181f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * Linear ProPhoto RGB to XYZ.
     */
    public static final float[] coneMatrixInverse = {
            0.79767f, 0.28804f, 0f, 0f,
            0.13519f, 0.71187f, 0f, 0f,
            0.03135f, 0.00009f, 0.82521f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * ProPhoto RGB to XYZ, for colours the COLORSPACE pass read back.
     */
    public static final float[] rgbToXyz = coneMatrixInverse;

    private ColorMatrixHolder() {
    }
}
