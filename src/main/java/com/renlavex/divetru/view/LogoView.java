package com.renlavex.divetru.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.Keep;

public class LogoView extends View {

    public float angle, arcAngle, smallFraction, bigFraction;

    public LogoView(Context context) {
        super(context);

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int diameter = Math.min(right - left, bottom - top);
        throw null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        throw null;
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
