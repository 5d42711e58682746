/*
 * FrameLayout that shows a name as two TextViews: a filled one and a copy drawn as an outline.
 * views must be assigned before the first layout or setName call, since both dereference it.
 */
package ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.F1_2;

public final class OutlinedTextLayout extends FrameLayout {
    // p holds the filled text, q the outlined copy drawn with a stroke
    public F1_2 views;

    public OutlinedTextLayout(final Context context) { super(context); }

    /**
     * Sets the stroke width to about 3.19% of the laid-out height, rounded, so a height of 94 px
     * gives 3 px. Running on every layout keeps the outline in step with size changes.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) { super.onLayout(changed, left, top, right, bottom); ((TextView) views.q).getPaint().setStrokeWidth((float) Math.round(0.031914894f * (float) (bottom - top))); ((TextView) views.q).getPaint().setStyle(Paint.Style.STROKE); ((TextView) views.q).invalidate(); }

    /**
     * A null or empty name hides both copies, and any other name shows both with the same text.
     */
    public void setName(String name) { if (name == null || name.isEmpty()) { ((TextView) views.p).setVisibility(View.GONE); ((TextView) views.q).setVisibility(View.GONE); } else { ((TextView) views.p).setVisibility(View.VISIBLE); ((TextView) views.q).setVisibility(View.VISIBLE); ((TextView) views.p).setText(name); ((TextView) views.q).setText(name); } }
}
