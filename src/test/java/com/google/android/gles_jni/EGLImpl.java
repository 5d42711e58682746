/*
 * Answers the EGL10 calls that off-screen rendering makes on the test host. It returns a fixed
 * display and a single config. New contexts and pbuffer surfaces each get a fresh handle from a
 * shared counter. eglMakeCurrent sets a per-thread current context, which eglGetCurrentContext
 * reads back. Destroy calls succeed without doing anything, and every other EGL10 method throws
 * UnsupportedOperationException, so a new call fails loudly instead of returning a default.
 */
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Host stand-in for the device's EGL10 (what EGLContext.getEGL() answers): the platform's binds the native library
 * when it loads, and Robolectric loads no javax class into its sandbox, so no shadow of it takes effect. It comes
 * before android-all on the test class path. The display, configs, contexts and surfaces are the platform's plain
 * objects with handles of their own, and a context made current is current on the calling thread, as on a device.
 * It holds the calls the app makes; the others are not on this host.
 */
public class EGLImpl implements EGL10 {
    /**
     * Starts at 1 and is incremented before use, so the first context or surface gets handle 2,
     * apart from the fixed handle 1 of the display and config; atomic, so handles stay distinct
     * across threads.
     */
    private final AtomicLong handles = new AtomicLong(1);
    /**
     * Per thread, as on a device: a thread that never called eglMakeCurrent sees EGL_NO_CONTEXT,
     * and making a context current on one thread leaves another thread's answer unchanged.
     */
    private final ThreadLocal<EGLContext> current = ThreadLocal.withInitial(() -> EGL_NO_CONTEXT);

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        // A new object on every call, always with handle 1, whatever native display is asked for.
        return new EGLDisplayImpl(1);
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        // Reports version 1.4 through the caller's array, which needs at least two elements.
        majorMinor[0] = 1;
        majorMinor[1] = 4;
        return true;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        // One config whatever attributes are asked; configs and count each need room for one
        // element, and size is not checked.
        configs[0] = new EGLConfigImpl(1);
        count[0] = 1;
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        // The display, config, share context and attributes are ignored; each call yields a new
        // context with the next handle.
        return new EGLContextImpl(handles.incrementAndGet());
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        return new EGLSurfaceImpl(handles.incrementAndGet());
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Only the context is kept; passing EGL_NO_CONTEXT releases the calling thread's context.
        current.set(context);
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        return current.get();
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        // Nothing is held, so teardown just reports success.
        return true;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        // Methods from here on are ones the app does not call; they throw instead of returning a
        // default.
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readDraw) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public int eglGetError() {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglReleaseThread() {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglWaitGL() {
        throw new UnsupportedOperationException("not on this host");
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        throw new UnsupportedOperationException("not on this host");
    }
}
