/*
 * Draws a filled rectangle in ratioWidth:ratioHeight proportions inside a square view, green when
 * selected and the unselected color otherwise.
 */
package com.renlavex.divetru.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.renlavex.divetru.R;

public class RatioView extends View {

    /**
     * These defaults hold until the list assigns a ratio.
     */
    public int ratioWidth = 4;
    public int ratioHeight = 3;

    public final Paint normalPaint;
    public final Paint selectedPaint;
    public final RectF bounds;


    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint = new Paint();
        selectedPaint = new Paint();
        bounds = new RectF();

        int minDimension = 24;
        setMinimumWidth(minDimension);
        setMinimumHeight(minDimension);

        normalPaint.setColor(context.getResources().getColor(R.color.edittext_unselected));
        normalPaint.setAntiAlias(true);

        selectedPaint.set(normalPaint);
        selectedPaint.setColor(context.getResources().getColor(R.color.green));
    }

    public Pair<Integer, Integer> getRatio() {
        return Pair.create(ratioWidth, ratioHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = isSelected() ? selectedPaint : normalPaint;
        canvas.drawRect(bounds, paint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float dx = (right - left) / 2f;
        float dy = (bottom - top) / 2f;
        float maxDim = Math.max(ratioWidth, ratioHeight);
        bounds.set(
                dx - ratioWidth/maxDim*dx,
                dy - ratioHeight/maxDim*dx,
                dx + ratioWidth/maxDim*dx,
                dy + ratioHeight/maxDim*dx
        );
    }

    /**
     * Uses the spec with the smaller size for both dimensions, which keeps the view square.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minSpec = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
        super.onMeasure(minSpec, minSpec);
    }
}
