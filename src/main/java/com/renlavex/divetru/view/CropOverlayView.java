/*
 * Dims the whole view with an overlay colour and cuts a clear window for the crop area, outlined
 * with a border and corner brackets. The window is recomputed at the start of every onDraw from
 * the view's current size and the aspect fields, so a change to aspectWidth or aspectHeight takes
 * effect on the next draw. getRatio and getCorrectionWidth read those same fields and the last
 * computed rectangle.
 */
package com.renlavex.divetru.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renlavex.divetru.R;

public class CropOverlayView extends View {

    /**
     * Together with aspectHeight, the ratio the window keeps. A zero in either one leaves cropRect
     * as it was last computed.
     */
    public float aspectWidth = 4;

    public float aspectHeight = 3;

    public final int overlayColor;

    public final RectF cropRect = new RectF();

    /**
     * Only its width is read, as the fraction of the view's width the window may span.
     */
    public final RectF defaultCropRect = new RectF(0.1f, 0.1f, 0.9f, 0.9f);

    public final Paint borderPaint;

    public final Paint cornerPaint;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(context.getResources().getColor(R.color.croppingCropInside));

        // Copies the border paint's stroke style and anti-aliasing, then overrides width, cap and
        // colour.
        cornerPaint = new Paint(borderPaint);
        cornerPaint.setStrokeWidth(15);
        cornerPaint.setStrokeCap(Paint.Cap.SQUARE);
        cornerPaint.setColor(context.getResources().getColor(R.color.colorAccent));

        overlayColor = context.getResources().getColor(R.color.croppingOutside);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateCropRect();

        canvas.drawColor(overlayColor);

        // The clip is saved and restored so that the border and corner lines drawn afterwards are
        // not limited to the window.
        canvas.save();
        canvas.clipRect(cropRect);
        // CLEAR erases the overlay inside the window; in this mode the colour argument has no
        // effect.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvas.restore();

        // Draw border
        canvas.drawRect(cropRect, borderPaint);

        // Draw corners
        final int cornerSize = 100;
        // Top-left
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + cornerSize, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + cornerSize, cornerPaint);
        // Top-right
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - cornerSize, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + cornerSize, cornerPaint);
        // Bottom-left
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + cornerSize, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - cornerSize, cornerPaint);
        // Bottom-right
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - cornerSize, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - cornerSize, cornerPaint);
    }

    public final void updateCropRect() {
        if (aspectWidth == 0 || aspectHeight == 0) {
            return;
        }

        // Margin on each side, taken from the width of the default crop rectangle
        int margin = (int) ((1 - defaultCropRect.width()) * getWidth() / 2);
        final int cropWidth = getWidth() - margin * 2;
        final int cropHeight = getHeight() - margin * 2;

        float targetAspect = aspectWidth / aspectHeight;
        float cropAspect = (float) cropWidth / cropHeight;

        // The margin comes from the width alone and is applied on all four sides. For a 1000 by
        // 1000 view the margin is 100, leaving 800 by 800. A 4:3 target is wider than that, so the
        // inset is (800 - 800 / 4 * 3) / 2 = 100 and the window spans 100, 200 to 900, 800.
        if (targetAspect > cropAspect) {
            // Wider than the available area - fit width
            float inset = (cropHeight - cropWidth / aspectWidth * aspectHeight) / 2f;
            cropRect.set(margin, inset + margin, cropWidth + margin, margin + cropHeight - inset);
        } else {
            // Taller than the available area - fit height
            float inset = (cropWidth - cropHeight / aspectHeight * aspectWidth) / 2f;
            cropRect.set(inset + margin, margin, cropWidth + margin - inset, margin + cropHeight);
        }
    }

    /**
     * Float division, so an aspectHeight of 0 gives infinity or NaN rather than throwing.
     */
    public float getRatio() {
        return aspectWidth / aspectHeight;
    }

    /**
     * Width of the window as of the last draw; 0 before the first one.
     */
    public float getCorrectionWidth() {
        return cropRect.width();
    }
}
