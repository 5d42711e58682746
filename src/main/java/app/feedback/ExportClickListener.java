/*
 * Handles the tap on the export button once a render is ready. It imports the bitmap into the
 * media library with its preset and name, closes the dialog and, if the import succeeds, starts a
 * new thread running a MediaExportTask. That task gets the renderer, the EGL context and the
 * offscreen context from the render. The offscreen context is shut down here only when the import
 * fails; otherwise the export task shuts it down. The activity must be a MainActivity, because
 * importBitmap is reached through that cast.
 */
package app.feedback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;

import gl.OffscreenContext;
import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLContext;

public final class ExportClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final Bitmap bitmap;
    public final Preset preset;
    public final String name;
    public final AlertDialog dialog;
    public final EGLContext eglContext;
    public final EditRenderer renderer;
    public final PromoPreferences settings;
    public final OffscreenContext offscreenContext;

    public ExportClickListener(AppCompatActivity activity, Bitmap bitmap, Preset preset, String name, AlertDialog dialog, EGLContext eglContext, EditRenderer renderer, PromoPreferences settings, OffscreenContext offscreenContext) { 
        this.activity = activity; 
        this.bitmap = bitmap; 
        this.preset = preset; 
        this.name = name; 
        this.dialog = dialog; 
        this.eglContext = eglContext; 
        this.renderer = renderer; 
        this.settings = settings; 
        this.offscreenContext = offscreenContext; 
    }

    @Override
    public final void onClick(View v) {
        // Stays null when importBitmap throws IOException, and that null selects the shutdown
        // branch below.
        MediaManager.Media media = null;
        AppCompatActivity activity = this.activity;
        try {
            media = ((MainActivity)activity).importBitmap(this.bitmap, this.preset, this.name);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.exporting_failed, Toast.LENGTH_SHORT).show();
            FeedbackHelpers.recordException(e);
        }
        // Dismissed whether or not the import worked.
        this.dialog.dismiss();
        // A failed import gets only the toast. No export thread is started, so the offscreen context
        // is shut down here.
        if (media != null) {
            // Runs on a fresh thread from the default factory, so the click returns at once. The
            // EGL context passed on is the one that was current during the earlier render.
            Executors.defaultThreadFactory()
                .newThread(new MediaExportTask(
                    this.eglContext, activity, this.preset,
                    media, this.renderer,
                    this.settings, this.offscreenContext))
                .start();
        } else {
            this.offscreenContext.shutdown();
        }
    }
}
