/*
 * Draws a circular hue and saturation picker with a swatch of the picked colour, and lets touches
 * open it, close it and pick from it. size sets the ideal measured edge (twice size) and whether
 * the disk is drawn. An ObjectAnimator drives size through setSize, which requests a new layout,
 * and onSizeChanged then rebuilds the gradients for the new bounds. onTouch opens a collapsed
 * wheel, collapses it on a press outside the disk, and otherwise turns the touch point into a
 * colour for setColor, which stores it and asks the EditFragment's surface view to render again.
 */
package com.renlavex.divetru.view;

import ui.ColorPickListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.renlavex.divetru.fragment.EditFragment;

/**
 * Simple color picker
 */

public class ColorWheel extends FrameLayout implements View.OnTouchListener {

    /**
     * touchMode is MODE_OUT after a press starts opening the wheel and MODE_IN after one starts
     * collapsing it. MODE_IN blocks picking on later moves and lifts until a press on a collapsed
     * wheel sets MODE_OUT again.
     */
    private static final int MODE_IN = 0, MODE_OUT = 1;
    public ColorPickListener colorPickListener;
    /**
     * Holds the colour as stored by setColor, with its HSV value forced to 1.
     */
    public int color;
    public int touchMode;
    /**
     * Half the ideal edge. At 0 or less the wheel counts as collapsed: the disk is not drawn and
     * the next press opens it.
     */
    public int size;

    // Hues counterclockwise from the +x axis, as onTouch reads them; SweepGradient runs clockwise.
    private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Keeps hue and saturation but forces full value, so a dark input colour becomes its bright
     * version. The render request casts the listener to EditFragment, so a listener of any other
     * type makes this throw.
     */
    public void setColor(int color) {
        final float[] hsv = new float[]{0, 0, 0};
        Color.colorToHSV(color, hsv);
        // Ignore dark colors
        hsv[2] = 1;
        hsv[1] = Math.min(hsv[1], 1);
        this.color = Color.HSVToColor(hsv);
        invalidate();

        // Redraw the edited image
        if (colorPickListener != null) {
            ((EditFragment) colorPickListener).surfaceView.requestRender();
        }
    }

    public int getColor() {
        return color;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getSize() {
        return size;
    }

    @SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
    @Keep
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void setOnColorPickListener(ColorPickListener colorPickListener) {
        this.colorPickListener = colorPickListener;
    }

    public ColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOnTouchListener(this);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, size 120 gives an ideal 240 by 240. AT_MOST caps that at the parent's
        // limit, and EXACTLY ignores it.
        final int idealWidth = size * 2;
        final int idealHeight = size * 2;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(idealWidth, widthSize);
        } else {
            //Be whatever you want
            width = idealWidth;
        }

        //Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(idealHeight, heightSize);
        } else {
            //Be whatever you want
            height = idealHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Both gradients are centred on the pivot, the same point onDraw draws about, so the
        // colours line up with the drawn circles.
        final float centerX = getPivotX();
        final float centerY = getPivotY();
        // The shaders are fixed to pixel positions, so they are rebuilt on every size change. The
        // radial radius is kept at least 1 because RadialGradient rejects a radius of 0, which a
        // zero-size view would otherwise produce.
        huePaint.setShader(new SweepGradient(centerX, centerY, HUES, (float[]) null));
        // White at the centre (saturation 0) fading out towards the rim (saturation 1)
        saturationPaint.setShader(new RadialGradient(centerX, centerY, Math.max(1, Math.min(centerX, centerY)), Color.WHITE, Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float centerX = getPivotX(), centerY = getPivotY();
        // Radius of the largest circle centred on the pivot that fits in the view.
        final float radius = Math.min(centerX, centerY);
        if (size > 0) {
            // Only paint while the wheel has a size
            canvas.drawCircle(centerX, centerY, radius, huePaint);
            canvas.drawCircle(centerX, centerY, radius, saturationPaint);
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
        }

        // The swatch is drawn even while the wheel is collapsed, so the current colour stays
        // visible at a quarter of the radius.
        final float[] hsv = new float[]{0, 0, 0};
        Color.colorToHSV(color, hsv);
        hsv[2] = 1;
        // The picked colour, at full value, as a swatch in the middle
        colorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(centerX, centerY, radius / 4, colorPaint);
        canvas.drawCircle(centerX, centerY, radius / 4, borderPaint);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // There is no break after ACTION_DOWN. A press inside an open disk falls through into the
        // picking case and picks at once, the same as a move.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (size <= 0) {
                    touchMode = MODE_OUT;
                    // Opens to the radius the wheel is drawn with.
                    ObjectAnimator animator = ObjectAnimator.ofInt(this, "size", getSize(), (int) Math.min(getPivotX(), getPivotY()));
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                    return true;
                }
                if (size >= 0) {
                    // Collapse if outside
                    final float centerX = getPivotX(), centerY = getPivotY();
                    final float radius = Math.min(centerX, centerY);
                    final float dx = motionEvent.getX() - centerX, dy = motionEvent.getY() - centerY;
                    // Compares squared distances, which avoids a square root. A press exactly on
                    // the rim counts as inside.
                    if (dx * dx + dy * dy > radius * radius) {
                        touchMode = MODE_IN;
                        ObjectAnimator animator = ObjectAnimator.ofInt(this, "size", getSize(), 0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                        return true;
                    }
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Pick a color only while the wheel is open and not collapsing
                if (size <= 0 || touchMode == MODE_IN)
                    return false;
                final float centerX = getPivotX(), centerY = getPivotY();
                final float radius = Math.min(centerX, centerY);
                final float dx = motionEvent.getX() - centerX, dy = motionEvent.getY() - centerY;
                // y is negated because screen y grows downward, which makes the angle run
                // counterclockwise from +x as HUES expects. Adding 360 and taking the remainder
                // maps the (-180, 180] range of atan2 to [0, 360). For a touch at the left rim, dx
                // = -radius and dy = 0, so the angle is 180 and the saturation is 1, giving cyan.
                final float angle = (float) Math.toDegrees(Math.atan2(-dy, dx));
                final float[] hsv = new float[]{
                        (angle + 360f) % 360f,
                        1 * (float) Math.sqrt(dx * dx + dy * dy) / radius,
                        1f
                };
                // setColor forces the value to 1 again and triggers the render.
                setColor(Color.HSVToColor(hsv));
                return true;
            default:
                // Nothing to do
                return false;
        }
    }
}
