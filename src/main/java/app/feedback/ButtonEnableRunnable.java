package app.feedback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.google.android.gms.internal.measurement.F1_2;

import gl.ImageLoaderFactory;
import app.media.pipeline.PromoPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Posted to the UI thread once the off-screen render has finished. It hands every captured
 * resource to the export button's listener.
 */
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
    public final ImageLoaderFactory loaderFactory;

    public ButtonEnableRunnable(F1_2 holder, AppCompatActivity activity, Bitmap bitmap2, Preset preset2, String str, AlertDialog dialog2, EGLContext eGLContext, EditRenderer editRenderer, PromoPreferences promoPreferences, ImageLoaderFactory loaderFactory) { this.holder = holder; this.preset = preset2; this.bitmap = bitmap2; this.name = str; this.dialog = dialog2; this.activity = activity; this.eglContext = eGLContext; this.renderer = editRenderer; this.settings = promoPreferences; this.loaderFactory = loaderFactory; }

    @Override
    public final void run() {
        // The button is taken from the holder's q field, so that field must hold a Button.
        View button = (Button)this.holder.q;
        Preset preset2 = this.preset;
        AlertDialog dialog2 = this.dialog;
        EditRenderer editRenderer = this.renderer;
        ImageLoaderFactory loaderFactory = this.loaderFactory;
        AppCompatActivity activity = this.activity;
        Bitmap bitmap2 = this.bitmap;
        String string = this.name;
        EGLContext eGLContext = this.eglContext;
        ExportClickListener exportClickListener = new ExportClickListener(activity, bitmap2, preset2, string, dialog2, eGLContext, editRenderer, this.settings, loaderFactory);
        // The listener is attached before the button is enabled. A click can therefore never reach
        // the button while it has no listener, or an old one.
        button.setOnClickListener(exportClickListener);
        button.setEnabled(true);
    }
}
