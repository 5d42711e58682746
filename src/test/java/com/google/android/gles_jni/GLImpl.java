package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Host stand-in for the device's GL bindings of an EGL10 context: each EGLContextImpl (EGL10's EGL_NO_CONTEXT too)
 * makes one, and the platform's binds the native library when it loads. The app makes no call on it; GL calls go
 * to GLES20/GLES30.
 */
public class GLImpl implements GL {
}
