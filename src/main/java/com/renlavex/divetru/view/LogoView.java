package com.renlavex.divetru.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Keep;

public class LogoView extends View {

    public float angle, arcAngle, smallFraction, bigFraction;

    // Square the logo is drawn in, centred in the view; set by onLayout
    private final RectF bounds = new RectF();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LogoView(Context context) {
        super(context);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int diameter = Math.min(right - left, bottom - top);
        final float cx = (right - left) / 2f, cy = (bottom - top) / 2f, r = diameter / 2f;
        arcPaint.setStrokeWidth(diameter / 12f);
        // Inset by half the stroke so the ring stays inside the view
        bounds.set(cx - r + diameter / 24f, cy - r + diameter / 24f, cx + r - diameter / 24f, cy + r - diameter / 24f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float r = bounds.width() / 2;
        // A ring segment of arcAngle degrees starting at angle, a big dot in the centre and a small
        // dot on the ring where the segment starts, each scaled by its animated fraction.
        canvas.drawArc(bounds, angle, arcAngle, false, arcPaint);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), r * 0.5f * bigFraction, dotPaint);
        final double a = Math.toRadians(angle);
        canvas.drawCircle(bounds.centerX() + (float) Math.cos(a) * r, bounds.centerY() + (float) Math.sin(a) * r, r * 0.2f * smallFraction, dotPaint);
    }

    @SuppressWarnings("unused")
    public float getAngle() {
        return angle;
    }

    @SuppressWarnings("unused")
    @Keep
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    @SuppressWarnings("unused")
    public float getArcAngle() {
        return arcAngle;
    }

    @SuppressWarnings("unused")
    @Keep
    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    @SuppressWarnings("unused")
    public float getSmallFraction() {
        return smallFraction;
    }

    @SuppressWarnings("unused")
    @Keep
    public void setSmallFraction(float smallFraction) {
        this.smallFraction = smallFraction;
        invalidate();
    }

    @SuppressWarnings("unused")
    public float getBigFraction() {
        return bigFraction;
    }

    @SuppressWarnings("unused")
    @Keep
    public void setBigFraction(float bigFraction) {
        this.bigFraction = bigFraction;
        invalidate();
    }
}
