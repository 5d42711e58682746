package app.curves;

/**
 * The tone tables of rows 0 and 1 of the renderer's lookup texture, 1024 entries over 0..1 each:
 * entry i holds the value for the input i / 1023.
 */
public final class CurveTables {
    public static final int SIZE = 1024;
    /**
     * Row 0 (shader as): linear ProPhoto RGB to its ROMM encoding, 16x up to 1/512, then the power
     * 1/1.8.
     */
    public static final float[] easeTable = new float[SIZE];
    /**
     * Row 1 (shader av): the inverse of row 0, encoded ProPhoto RGB back to linear.
     */
    public static final float[] easeTableAlt = new float[SIZE];

    static {
        for (int i = 0; i < SIZE; i++) {
            double v = i / (double) (SIZE - 1);
            easeTable[i] = (float) (v < 1 / 512.0 ? 16 * v : Math.pow(v, 1 / 1.8));
            easeTableAlt[i] = (float) (v < 16 / 512.0 ? v / 16 : Math.pow(v, 1.8));
        }
    }

    private CurveTables() {
    }
}
