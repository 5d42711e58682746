/*
 * Draws a two-thumb Material range slider itself: the inactive track pieces, the active span
 * between the thumbs and both thumbs, with colors taken from the slider's tint lists and looked up
 * again on each drawable state change. A value maps to a pixel x as sidePadding plus the thumb
 * radius plus the value's fraction of the range times the track width less two radii, and onDraw,
 * drawThumb and onTouchEvent all use that formula. Touches near a thumb go to RangeSlider's own
 * thumb dragging. A touch farther away sets dragging and consumes the rest of the gesture. On
 * release it steps one value by 1, then has each registered SliderStopListener's fragment apply
 * and commit its settings.
 */
package com.renlavex.divetru.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.SliderStopListener;

import java.util.ArrayList;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.slider.RangeSlider;

public class RangeSliderView extends RangeSlider {

    /**
     * Stroke paints for the track; their widths follow setTrackHeight and their colors follow the
     * current drawable state.
     */
    public final Paint trackInactivePaint;
    public final Paint trackActivePaint;
    /**
     * Thumb shape drawn at both thumb positions; setThumbRadius gives it a square bounds box of
     * side two radii at the origin, and drawThumb translates the canvas to place it.
     */
    public final MaterialShapeDrawable thumbDrawable;

    /**
     * Called in list order after a tap step is released; only each listener's fragment field is
     * used.
     */
    public final ArrayList<SliderStopListener> listeners;

    /**
     * Read once from dimension resources: sidePadding is the x where the track begins and trackY
     * is the y of the track's center line and of both thumb centers.
     */
    public final int sidePadding;
    public final int trackY;

    /**
     * Set when a touch starts more than three thumb radii from both thumbs; while set, later
     * events are consumed here instead of reaching RangeSlider, and ACTION_UP clears it.
     */
    public boolean dragging;

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] myStyles = com.google.android.material.R.styleable.RangeSlider;
        int[] defStyles = new int[0];
        // Reads the RangeSlider attributes again so that values and minimum separation declared in
        // XML are applied here as well.
        TypedArray ta = ThemeEnforcement.obtainStyledAttributes(context, attrs, myStyles, com.google.android.material.R.attr.sliderStyle, 2131821652, defStyles);
        // If the values attribute is present, it names an array resource whose entries become the
        // initial values. Unreadable entries become -1.
        if (ta.hasValue(com.google.android.material.R.styleable.RangeSlider_values)) {
            int arrayId = ta.getResourceId(com.google.android.material.R.styleable.RangeSlider_values, 0);
            TypedArray sliderValues = ta.getResources().obtainTypedArray(arrayId);
            ArrayList<Float> values = new ArrayList<>();
            for (int i = 0; i < sliderValues.length(); i++) {
                values.add(sliderValues.getFloat(i, -1.0f));
            }
            sliderValues.recycle();
            setValues(values);
        }
        // Minimum separation is 0 when the attribute is absent.
        setMinSeparation(ta.getDimension(com.google.android.material.R.styleable.RangeSlider_minSeparation, 0.0f));
        ta.recycle();

        // The paints and drawable are created only after super returns, so overridden setters that
        // run before this point see them as null and skip their own work.
        trackInactivePaint = new Paint();
        trackActivePaint = new Paint();
        thumbDrawable = new MaterialShapeDrawable();
        listeners = new ArrayList<>();

        // Gives the layout editor preview a visible 20 to 80 range.
        if (isInEditMode()) {
            setValues(20f, 80f);
        }

        Resources res = context.getResources();
        sidePadding = res.getDimensionPixelOffset(R.dimen.slider_side_padding);
        trackY = res.getDimensionPixelOffset(R.dimen.slider_track_y);

        trackInactivePaint.setStyle(Paint.Style.STROKE);
        trackInactivePaint.setStrokeCap(Paint.Cap.ROUND);
        ColorStateList trackInactiveTint = getTrackInactiveTintList();
        // The color is resolved once for the current state; drawableStateChanged repeats this
        // whenever the state changes.
        trackInactivePaint.setColor(trackInactiveTint.getColorForState(getDrawableState(), trackInactiveTint.getDefaultColor()));

        trackActivePaint.setStyle(Paint.Style.STROKE);
        // Butt caps make the active span end exactly at the thumb centers, while the inactive
        // pieces use round caps.
        trackActivePaint.setStrokeCap(Paint.Cap.BUTT);
        ColorStateList trackActiveTint = getTrackActiveTintList();
        trackActivePaint.setColor(trackActiveTint.getColorForState(getDrawableState(), trackActiveTint.getDefaultColor()));

        // Reapplies the current height so the paints created above receive it as their stroke
        // width.
        setTrackHeight(getTrackHeight());

        thumbDrawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS);
        ColorStateList thumbTint = getThumbTintList();
        thumbDrawable.setFillColor(thumbTint);
        thumbDrawable.setElevation(getThumbElevation());
        // Reapplies the radius in the same way, so the thumb's rounded shape and bounds are built
        // now that thumbDrawable exists.
        setThumbRadius(getThumbRadius());
        thumbDrawable.setStrokeColor(getThumbStrokeColor());
        // Apply the shape's own tint list to the thumb drawable.
        thumbDrawable.setTintList(thumbDrawable.getTintList());

        setHaloRadius(0);
    }

    /**
     * Each paint holds a single color, so every state change looks up both track colors again for
     * the new state; the thumb drawable receives the state only if it reports being stateful.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        ColorStateList trackInactiveTint = getTrackInactiveTintList();
        trackInactivePaint.setColor(trackInactiveTint.getColorForState(getDrawableState(), trackInactiveTint.getDefaultColor()));
        ColorStateList trackActiveTint = getTrackActiveTintList();
        trackActivePaint.setColor(trackActiveTint.getColorForState(getDrawableState(), trackActiveTint.getDefaultColor()));

        if (thumbDrawable.isStateful()) {
            thumbDrawable.setState(getDrawableState());
        }
    }

    /**
     * Replaces the slider's drawing entirely, without calling super.onDraw. With sidePadding 16,
     * thumb radius 10, track width 200 and values 25 and 75 in 0..100, left = 16 + 10 + 0.25 × 180
     * = 71 and right = 26 + 0.75 × 180 = 161.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int trackWidth = getTrackWidth();
        float start = toFraction(getValues().get(0));
        float end = toFraction(getValues().get(1));
        float left = this.sidePadding + this.getThumbRadius() + start * (trackWidth - this.getThumbRadius() * 2);
        float right = this.sidePadding + this.getThumbRadius() + end * (trackWidth - this.getThumbRadius() * 2);
        float trackHeightFraction = getTrackHeight() / 2f;
        // The outer ends are inset by half the track height because round caps extend that far
        // past each endpoint, so the rounded ends land at sidePadding and at sidePadding +
        // trackWidth.
        canvas.drawLine(sidePadding + trackHeightFraction, trackY, left, trackY, trackInactivePaint);
        canvas.drawLine(right, trackY, sidePadding - trackHeightFraction + trackWidth, trackY, trackInactivePaint);
        start = toFraction(getValues().get(0));
        end = toFraction(getValues().get(1));
        left = this.sidePadding + this.getThumbRadius() + start * (trackWidth - this.getThumbRadius() * 2);
        right = this.sidePadding + this.getThumbRadius() + end * (trackWidth - this.getThumbRadius() * 2);
        canvas.drawLine(left, trackY, right, trackY, trackActivePaint);
        drawThumb(canvas, trackWidth, this.trackY, getValues().get(0));
        drawThumb(canvas, trackWidth, this.trackY, getValues().get(1));
    }

    /**
     * Centers a thumb at the value's pixel x on trackY. When the slider is disabled, a circle
     * outline of the thumb radius is first drawn in the active track paint, beneath the drawable.
     */
    public final void drawThumb(Canvas canvas, int trackWidth, int trackY, float value) {
        float fraction = toFraction(value);
        if (!isEnabled()) {
            canvas.drawCircle(sidePadding + getThumbRadius() + fraction * (trackWidth - getThumbRadius() * 2), trackY, getThumbRadius(), trackActivePaint);
        }
        canvas.save();
        // The drawable's bounds start at 0,0, so the canvas is moved to the center minus one
        // radius on each axis; save and restore keep this translation from reaching later drawing.
        canvas.translate(sidePadding + getThumbRadius() + fraction * (trackWidth - getThumbRadius() * 2) - getThumbRadius(), trackY - getThumbRadius());
        thumbDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Maps a value to 0..1 over valueFrom..valueTo and mirrors it in right-to-left layouts: for
     * 0..100, 25 gives 0.25, or 0.75 in RTL. A range of zero width yields a non-finite fraction.
     */
    public final float toFraction(float value) {
        float frac = (value - getValueFrom()) / (getValueTo() - getValueFrom());
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 - frac : frac;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Disabled sliders ignore every touch and return false.
        if (!isEnabled()) { return false; }
        float x = ev.getX();
        // Thumb pixel positions below are computed without mirroring, so in RTL the touch x is
        // mirrored about the track instead: with sidePadding 16 and track width 200, x = 56
        // becomes (200 - 40) + 16 = 176.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            x = (getTrackWidth() - (x - sidePadding)) + sidePadding;
        }
        float left = (getValues().get(0) - getValueFrom()) / (getValueTo() - getValueFrom());
        float right = (getValues().get(1) - getValueFrom()) / (getValueTo() - getValueFrom());
        float leftPx = sidePadding + getThumbRadius() + left * (getTrackWidth() - getThumbRadius() * 2);
        float rightPx = sidePadding + getThumbRadius() + right * (getTrackWidth() - getThumbRadius() * 2);
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch away from both thumbs is handled as a tap that steps the nearest value by one.
                if (Math.min(Math.abs(x - leftPx), Math.abs(x - rightPx)) > getThumbRadius() * 3) {
                    dragging = true;
                    return true;
                }
                break;
            // A release left of the low thumb lowers it by 1, down to valueFrom at most; a release
            // right of the high thumb raises that thumb by 1, up to valueTo at most. A release
            // between them moves the nearer thumb 1 toward the other, never past it. With values
            // 20 and 80 and a release nearer 20, the values become 21 and 80.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float lvalue = getValues().get(0);
                    float rvalue = getValues().get(1);
                    if (x < leftPx) {
                        lvalue = Math.max(getValueFrom(), lvalue - 1);
                    } else if (x > rightPx) {
                        rvalue = Math.min(getValueTo(), rvalue + 1);
                    } else if (x - leftPx < rightPx - x) {
                        lvalue = Math.min(rvalue, lvalue + 1);
                    } else {
                        rvalue = Math.max(lvalue, rvalue - 1);
                    }
                    setValues(lvalue, rvalue);
                    // For each listener, applySliders and commitPreset run on its fragment's
                    // controller fragment, and then refreshControls runs on the listener's own
                    // fragment.
                    for (SliderStopListener listener : listeners) {
                        EditFragment owner = listener.fragment;
                        EditFragment editFragment = owner.controller.fragment;
                        editFragment.applySliders();
                        editFragment.commitPreset(editFragment.preset);
                        owner.refreshControls();
                    }
                    dragging = false;
                    return true;
                }
                break;
            // These events are consumed while dragging is set, so RangeSlider never moves a thumb
            // during a tap step.
            case MotionEvent.ACTION_MOVE:
                if (dragging) { return true; }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) { return true; }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (dragging) { return true; }
                break;
        }
        // Touches that start within three thumb radii of a thumb, and any event outside a tap
        // step, go to RangeSlider's own handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setThumbTintList(ColorStateList tintList) {
        super.setThumbTintList(tintList);
        if (thumbDrawable == null) {
            return;
        }
        thumbDrawable.setFillColor(tintList);
        invalidate();
    }

    @Override
    public void setThumbRadius(int thumbRadius) {
        super.setThumbRadius(thumbRadius);
        if (thumbDrawable == null) {
            return;
        }
        ShapeAppearanceModel thumbShapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, getThumbRadius()).build();
        thumbDrawable.setShapeAppearanceModel(thumbShapeAppearanceModel);
        thumbDrawable.setBounds(0, 0, getThumbRadius() * 2, getThumbRadius() * 2);
        postInvalidate();
    }

    @Override
    public void setTrackHeight(int trackHeight) {
        if (trackInactivePaint != null) {
            trackInactivePaint.setStrokeWidth(trackHeight);
        }
        if (trackActivePaint != null) {
            trackActivePaint.setStrokeWidth(trackHeight);
        }
        super.setTrackHeight(trackHeight);
    }
}
