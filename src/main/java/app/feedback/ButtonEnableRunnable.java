/*
 * Runs on the UI thread after an offscreen render has finished and hands everything that render
 * produced to the export button. The constructor only stores its ten arguments. run() builds an
 * ExportClickListener from all of them except holder, attaches it to the button reached through
 * holder and enables that button. Because enabling comes after the listener is set, a tap always
 * starts the export with the renderer, the EGL context and the offscreen context that were already
 * captured.
 */
package app.feedback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.google.android.gms.internal.measurement.F1_2;

import gl.OffscreenContext;
import app.media.pipeline.PromoPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import javax.microedition.khronos.egl.EGLContext;

public final class ButtonEnableRunnable implements Runnable {
    public final F1_2 holder;
    public final AppCompatActivity activity;
    public final Bitmap bitmap;
    public final Preset preset;
    public final String name;
    public final AlertDialog dialog;
    public final EGLContext eglContext;
    public final EditRenderer renderer;
    public final PromoPreferences settings;
    public final OffscreenContext offscreenContext;

    public ButtonEnableRunnable(F1_2 holder, AppCompatActivity activity, Bitmap bitmap, Preset preset, String name, AlertDialog dialog, EGLContext eglContext, EditRenderer renderer, PromoPreferences settings, OffscreenContext offscreenContext) { this.holder = holder; this.preset = preset; this.bitmap = bitmap; this.name = name; this.dialog = dialog; this.activity = activity; this.eglContext = eglContext; this.renderer = renderer; this.settings = settings; this.offscreenContext = offscreenContext; }

    @Override
    public final void run() {
        // holder's field q is cast to Button but kept as a View, since only View methods are
        // called on it.
        View button = (Button)this.holder.q;
        ExportClickListener exportClickListener = new ExportClickListener(this.activity, this.bitmap, this.preset, this.name, this.dialog, this.eglContext, this.renderer, this.settings, this.offscreenContext);
        button.setOnClickListener(exportClickListener);
        // Enabled last, so the button cannot be tapped before its export listener is in place.
        button.setEnabled(true);
    }
}
