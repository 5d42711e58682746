package com.renlavex.divetru.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.opengl.GLSurfaceView;

/**
 * The surface an EditRenderer draws into. It asks for a GLES 3 context, which the histogram
 * shader (GLSL ES 3.00) and the float render targets need.
 */
public class EditSurfaceView extends GLSurfaceView {
    public EditSurfaceView(Context context) {
        this(context, null);
    }

    public EditSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(3);
    }
}
