package com.renlavex.divetru.renderer;

import android.opengl.Matrix;

import app.curves.ColorMatrixHolder;
import app.curves.CurveTables;
import app.curves.TemperatureTint;

import com.renlavex.divetru.fragment.CropRoter;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.logic.Preset;

/**
 * Turns a preset's slider values into renderer state: white point, 3x3 color matrix, saturation
 * and vibrance, rotation and curve textures.
 */
public abstract class WhiteBalanceMath {

    /**
     * Applies the color, rotation and tone settings of the given preset to the renderer.
     */
    public static void applyPreset(EditRenderer renderer, Preset values) {
        final double temperature = TemperatureTint.temperatureFromSlider(values.getAdjustment(EditFragment.AdjustmentSlider.TEMPERATURE));
        // Tint is an offset from TemperatureTint.tintBase, moving 1/2000 per slider unit, so a
        // slider value of 100 lowers it by 0.05.
        final double tint = TemperatureTint.tintBase - values.getAdjustment(EditFragment.AdjustmentSlider.TINT) / 2000.0f;
        final TemperatureTint temperatureTint = new TemperatureTint();
        temperatureTint.temperature = temperature;
        temperatureTint.tint = tint;
        // First figure out on the Planckian locus
        double targetCIE_x, targetCIE_y;
        // Example: 6500 K gives 1e6 / 6500 ≈ 153.8.
        final double targetMired = 1E06 / temperatureTint.temperature; // Mired value of the target temperature
        // Find two closest points
        int secondPoint = 0;
        // Stopping at 29 keeps secondPoint + 1 at 30 or below, so the table needs at least 31 rows
        // with column 0 ascending. Targets below row 1 stay at 0 and targets past row 30 stop at
        // 29.
        while (secondPoint < 29) {
            if (targetMired < TemperatureTint.planckianTable[secondPoint + 1][0])
                break;
            secondPoint++;
        }
        // Now interpolate on Planckian locus between the two closest points.
        final int firstPoint = secondPoint++;
        final double[] planckianFirst = TemperatureTint.planckianTable[secondPoint];
        final double[] planckianSecond = TemperatureTint.planckianTable[firstPoint];
        // The weight is 0 when targetMired equals the upper row's column 0 and 1 when it equals the
        // lower row's. Targets outside the table's range give weights outside [0, 1] and
        // extrapolate.
        final double planckianWeight = (planckianFirst[0] - targetMired) / (planckianFirst[0] - planckianSecond[0]); // fraction of first
        final double planckianNotWeight = 1. - planckianWeight;
        // Interpolate parametric coordinates
        final double parametricCIE_x = planckianNotWeight * planckianFirst[1] + planckianWeight * planckianSecond[1];
        final double parametricCIE_y = planckianNotWeight * planckianFirst[2] + planckianWeight * planckianSecond[2];
        // Interpolate homogenous coordinates for the direction of the isotemperature line
        // Interpolate using normalized vectors
        final double invertedLength1 = 1 / Math.sqrt(planckianSecond[3] * planckianSecond[3] + 1);
        final double x1 = invertedLength1;
        final double y1 = planckianSecond[3] * invertedLength1;
        final double invertedLength2 = 1 / Math.sqrt(planckianFirst[3] * planckianFirst[3] + 1);
        final double x2 = invertedLength2;
        final double y2 = planckianFirst[3] * invertedLength2;
        final double x3 = x2 * planckianNotWeight + x1 * planckianWeight;
        final double y3 = y2 * planckianNotWeight + y1 * planckianWeight;
        // A blend of two unit vectors is shorter than 1, so it is normalized again.
        final double distance = Math.sqrt(x3 * x3 + y3 * y3);
        final double x = x3 / distance, y = y3 / distance;  // Normalize
        // Tint moves the point this far along the unit direction, in the table's coordinates.
        final double isothermalCIE_x = parametricCIE_x + x * temperatureTint.tint, isothermalCIE_y = parametricCIE_y + y * temperatureTint.tint;

        // Projection on CIE 1960 UCS
        final double denominator = 2 * isothermalCIE_x - 8 * isothermalCIE_y + 4;
        targetCIE_x = 3 * isothermalCIE_x / denominator;
        targetCIE_y = 2 * isothermalCIE_y / denominator;

        // Truncate the point if it lies beyond the line through these two points
        final double[] redPrimary = {0.57526, 0.41464};
        final double[] targetPrimary = {0.41263, 0.5312};
        final double xyDirX = redPrimary[0] - targetPrimary[0];
        final double xyDirY = redPrimary[1] - targetPrimary[1];
        final double xyDirInverseLength = 1.0 / Math.sqrt(xyDirY * xyDirY + xyDirX * xyDirX);
        // Unit normal of the line from targetPrimary to redPrimary, the line direction turned by
        // 90 degrees.
        final double xyNormalX = xyDirY * xyDirInverseLength;
        final double xyNormalY = -(xyDirX * xyDirInverseLength);
        final double directionProjectionRed = xyNormalX * redPrimary[0] + xyNormalY * redPrimary[1];
        final double directionProjectionTarget = xyNormalX * targetCIE_x + xyNormalY * targetCIE_y;
        // truncationLength is negative here, so subtracting it moves the point along the normal
        // until its projection equals directionProjectionRed. The point then lies on the line.
        if (directionProjectionTarget < directionProjectionRed) {
            // We have to truncate this case
            final double truncationLength = directionProjectionTarget - directionProjectionRed;
            targetCIE_x -= truncationLength * xyNormalX;
            targetCIE_y -= truncationLength * xyNormalY;

        }

        // xyY to XYZ with Y = 1: X = x / y, Z = (1 - x - y) / y. Example: x = 0.3127, y = 0.3290
        // gives X ≈ 0.950, Z ≈ 1.089. The fourth component is 1 so the 4x4 multiply applies.
        float[] white = {(float) (targetCIE_x / targetCIE_y), (float) 1.0, (float) ((1 - targetCIE_x - targetCIE_y) / targetCIE_y), 1};
        float[] coneWhite = {0, 0, 0, 0};
        float[] referenceWhite = {0, 0, 0, 0};
        Matrix.multiplyMV(coneWhite, 0, ColorMatrixHolder.adaptationMatrix, 0, white, 0);
        Matrix.multiplyMV(referenceWhite, 0, ColorMatrixHolder.adaptationMatrix, 0, ColorMatrixHolder.referenceWhite, 0);
        for (int i = 0; i < 4; i++) {
            coneWhite[i] /= referenceWhite[i];
        }
        float[] scaleMatrix = {coneWhite[0], 0, 0, 0,
                0, coneWhite[1], 0, 0,
                0, 0, coneWhite[2], 0,
                0, 0, 0, coneWhite[3]};
        float[] tempMatrix = new float[16];
        float[] adaptionMatrix = new float[16];
        // Matrix.multiplyMM(result, lhs, rhs) computes lhs * rhs, so this builds adaptationInverse
        // * diag(ratio) * adaptationMatrix. Swapping the operands changes the result.
        Matrix.multiplyMM(tempMatrix, 0, scaleMatrix, 0, ColorMatrixHolder.adaptationMatrix, 0);
        Matrix.multiplyMM(adaptionMatrix, 0, ColorMatrixHolder.adaptationInverse, 0, tempMatrix, 0);
        float[] adaptionMatrixInverse = new float[16];
        Matrix.invertM(adaptionMatrixInverse, 0, adaptionMatrix, 0);
        float[] coneMatrix = new float[16];
        float[] colorConeWhite = new float[4];
        Matrix.multiplyMV(colorConeWhite, 0, ColorMatrixHolder.coneMatrix, 0, white, 0);
        Matrix.multiplyMM(tempMatrix, 0, adaptionMatrixInverse, 0, ColorMatrixHolder.coneMatrixInverse, 0);
        Matrix.multiplyMM(coneMatrix, 0, ColorMatrixHolder.coneMatrix, 0, tempMatrix, 0);
        // Largest of the first three channels of the white point in coneMatrix space.
        float maxConeWhite = Math.max(colorConeWhite[0], Math.max(colorConeWhite[1], colorConeWhite[2]));
        
        // Normalize to tackle any range compression
        for (int i = 0; i < 16; i++) {
            coneMatrix[i] *= maxConeWhite;
        }

        // Truncate to a 3x3 matrix
        final float[] truncatedConeMatrix = new float[9];
        // android.opengl.Matrix is column-major. Each pass copies the first three entries of one
        // column, giving the upper-left 3x3, also column-major.
        for (int i = 0; i < 3; i++) {
            System.arraycopy(coneMatrix, i * 4, truncatedConeMatrix, i * 3, 3);
        }

        // White point handed to the renderer
        final float whitePointX = (float) targetCIE_x;
        final float whitePointY = (float) targetCIE_y;

        // Replace current values
        synchronized (renderer) {
            renderer.whitePointX = whitePointX;
            renderer.whitePointY = whitePointY;
            System.arraycopy(truncatedConeMatrix, 0, renderer.colorMatrix, 0, 9);
        }

        // Vibrance Saturation
        renderer.saturation = values.getAdjustment(EditFragment.AdjustmentSlider.SATURATION) / 100.0f;
        renderer.vibrance = values.getAdjustment(EditFragment.AdjustmentSlider.VIBRANCE) / 100.0f;

        // Rotation
        int rotation = values.getAdjustment(CropRoter.RotSlider.ROTATION);
        float fineRotation = values.getAdjustment(CropRoter.RotSlider.FINE_ROTATION);
        // Coarse rotation is an offset from baseOrientation. Fine rotation is stored separately in
        // extraRotation.
        renderer.orientation = rotation + renderer.baseOrientation;
        renderer.extraRotation = fineRotation;
        renderer.mirrored = values.getAdjustment(CropRoter.RotSlider.MIRROR) != 0;

        // Contrast control points, shifted by the contrast and clamped to [0, 1]
        // The unshifted points are the inputs the curve maps to them
        final double[] cx = {0, 0.2, 0.5, 0.8, 1};
        final double[] cp = {
                0,
                0.2,
                0.5,
                0.8,
                1
        };

        final double contrast = 0;
        final double innerShift = contrast * 0.2;
        final double outerShift = 0.14 * contrast + innerShift;
        cp[1] += outerShift;
        cp[2] += innerShift;
        cp[3] += outerShift;
        for (int i = 0; i < cp.length; i++) {
            cp[i] = Math.min(Math.max(cp[i], 0), 1);
        }

        // Create the 1D LUT texture
        // Row 2 is the curve through the control points, linear between them
        final float[] lut = new float[1024];
        for (int i = 0; i < 1024; i++) {
            final double at = i / 1023.0;
            int segment = 0;
            while (segment < cx.length - 2 && at > cx[segment + 1]) segment++;
            final double along = (at - cx[segment]) / (cx[segment + 1] - cx[segment]);
            lut[i] = (float) (cp[segment] + (cp[segment + 1] - cp[segment]) * along);
        }
        // Assign to the lookup table texture
        renderer.lutTexture.pendingPixels = new float[][]{CurveTables.easeTable, CurveTables.easeTableAlt, lut};
        renderer.lutTexture.components = 1;
    }
}
