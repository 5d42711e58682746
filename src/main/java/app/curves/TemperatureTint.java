package app.curves;

/**
 * A white point as correlated colour temperature and tint, after Robertson's isotherms. The tint
 * is a distance along the isotherm in CIE 1960 uv, so WhiteBalanceMath turns the pair back into
 * a chromaticity by stepping that far from the Planckian locus.
 */
public final class TemperatureTint {
    /**
     * Robertson's table: reciprocal megakelvin (ascending), u and v of the Planckian locus (CIE
     * 1960) and the slope of the isotherm through that point.
     */
    public static final double[][] planckianTable = {
            {0, 0.18006, 0.26352, -0.24341},
            {10, 0.18066, 0.26589, -0.25479},
            {20, 0.18133, 0.26846, -0.26876},
            {30, 0.18208, 0.27119, -0.28539},
            {40, 0.18293, 0.27407, -0.30470},
            {50, 0.18388, 0.27709, -0.32675},
            {60, 0.18494, 0.28021, -0.35156},
            {70, 0.18611, 0.28342, -0.37915},
            {80, 0.18740, 0.28668, -0.40955},
            {90, 0.18880, 0.28997, -0.44278},
            {100, 0.19032, 0.29326, -0.47888},
            {125, 0.19462, 0.30141, -0.58204},
            {150, 0.19962, 0.30921, -0.70471},
            {175, 0.20525, 0.31647, -0.84901},
            {200, 0.21142, 0.32312, -1.0182},
            {225, 0.21807, 0.32909, -1.2168},
            {250, 0.22511, 0.33439, -1.4512},
            {275, 0.23247, 0.33904, -1.7298},
            {300, 0.24010, 0.34308, -2.0637},
            {325, 0.24792, 0.34655, -2.4681},
            {350, 0.25591, 0.34951, -2.9641},
            {375, 0.26400, 0.35200, -3.5814},
            {400, 0.27218, 0.35407, -4.3633},
            {425, 0.28039, 0.35577, -5.3762},
            {450, 0.28863, 0.35714, -6.7262},
            {475, 0.29685, 0.35823, -8.5955},
            {500, 0.30505, 0.35907, -11.324},
            {525, 0.31320, 0.35968, -15.628},
            {550, 0.32129, 0.36011, -23.325},
            {575, 0.32931, 0.36038, -40.770},
            {600, 0.33724, 0.36051, -116.45},
    };
    /**
     * Mired change per temperature slider step; the slider runs -100..100.
     */
    public static final double miredPerStep = 1.8;
    /**
     * Temperature and tint of the D50 white (x 0.3457, y 0.3585), the sliders' neutral position:
     * at 0/0 the colour matrix is the identity.
     */
    public static final double neutralTemperature;
    public static final double tintBase;

    static {
        TemperatureTint d50 = new TemperatureTint();
        d50.setFromChromaticity(0.3457, 0.3585);
        neutralTemperature = d50.temperature;
        tintBase = d50.tint;
    }

    // Kelvin
    public double temperature;
    // Distance along the isotherm in uv
    public double tint;

    /**
     * Temperature slider (-100..100) to kelvin, linear in mired: 0 is D50 (about 5000 K), 100
     * about 50000 K and -100 about 2600 K.
     */
    public static double temperatureFromSlider(int sliderValue) {
        return 1E06 / (1E06 / neutralTemperature - miredPerStep * sliderValue);
    }

    /**
     * Sets temperature and tint from a CIE xy chromaticity; the inverse of the isotherm step in
     * WhiteBalanceMath.
     */
    public void setFromChromaticity(double x, double y) {
        // CIE 1960 uv
        double denominator = 1.5 - x + 6 * y;
        double u = 2 * x / denominator;
        double v = 3 * y / denominator;
        double lastDistance = 0, lastDu = 0, lastDv = 0;
        for (int index = 1; index < planckianTable.length; index++) {
            double[] row = planckianTable[index];
            // Unit vector along this isotherm
            double length = Math.sqrt(1 + row[3] * row[3]);
            double du = 1 / length;
            double dv = row[3] / length;
            // Signed distance of the point from the isotherm; it turns negative past the point.
            double uu = u - row[1];
            double vv = v - row[2];
            double distance = -uu * dv + vv * du;
            if (distance <= 0 || index == planckianTable.length - 1) {
                distance = Math.max(-distance, 0);
                double[] previous = planckianTable[index - 1];
                // Weight of the previous isotherm
                double f = index == 1 ? 0 : distance / (lastDistance + distance);
                temperature = 1E06 / (previous[0] * f + row[0] * (1 - f));
                uu = u - (previous[1] * f + row[1] * (1 - f));
                vv = v - (previous[2] * f + row[2] * (1 - f));
                du = du * (1 - f) + lastDu * f;
                dv = dv * (1 - f) + lastDv * f;
                length = Math.sqrt(du * du + dv * dv);
                tint = (uu * du + vv * dv) / length;
                return;
            }
            lastDistance = distance;
            lastDu = du;
            lastDv = dv;
        }
    }
}
