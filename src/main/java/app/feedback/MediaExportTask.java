package app.feedback;

import android.graphics.Bitmap;

import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.WhiteBalanceMath;
import com.google.android.gms.internal.measurement.F1_2;

import exporter.ImageExporter;

import gl.OffscreenContext;
import app.media.pipeline.PlayerListener;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import callbacks.PresetCallback;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * One task class with two jobs, picked by the constructor used. Kind 0 renders the edit off
 * screen. Kind 1 exports the imported media.
 */
public final class MediaExportTask implements Runnable {
    /**
     * The Object fields change type with the kind. For kind 1, bitmap holds an EGLContext, name an
     * EditRenderer and dialog an OffscreenContext. The casts in each run method rely on this.
     */
    public final int kind;
    public final Object bitmap;
    public final AppCompatActivity activity;
    public final PromoPreferences settings;
    public final Preset preset;
    public final Object media;
    public final Object dialog;
    public final Object name;

    public MediaExportTask(AppCompatActivity activity, Bitmap bitmap, Preset preset, F1_2 holder, String name, AlertDialog dialog, PromoPreferences settings) { this.kind = 0; this.activity = activity; this.bitmap = bitmap; this.preset = preset; this.media = holder; this.name = name; this.dialog = dialog; this.settings = settings; }

    /**
     * Built by ExportClickListener from what the kind 0 run captured. The context and offscreen
     * context are carried over from that render rather than created anew.
     */
    public MediaExportTask(EGLContext eglContext, AppCompatActivity activity, Preset preset, MediaManager.Media media, EditRenderer renderer, PromoPreferences settings, OffscreenContext offscreenContext) { this.kind = 1; this.bitmap = eglContext; this.activity = activity; this.preset = preset; this.media = media; this.name = renderer; this.settings = settings; this.dialog = offscreenContext; }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: stockRun(); break;
            default: exportRun(); break;
        }
    }
    private void stockRun() {
        // This offscreen context is created with no shared context. It stays open and is handed on
        // for the later export.
        OffscreenContext offscreenContext = new OffscreenContext(EGL10.EGL_NO_CONTEXT);
        EditRenderer editRenderer = new EditRenderer();
        TaggedHolder pipeline = new TaggedHolder();
        AppCompatActivity activity = this.activity;
        pipeline.initFilters(activity);
        Bitmap bitmap = (Bitmap)this.bitmap;
        editRenderer.loadImage(bitmap, 0);
        WhiteBalanceMath.applyPreset(editRenderer, this.preset);
        pipeline.applyPreset(editRenderer, this.preset, new PresetCallback(1));
        editRenderer.setHeals(this.preset.getHealArray(), null);
        editRenderer.crop = this.preset.getCrop();
        // The surface callbacks must run before onDrawFrame. The 1x1 size is only enough to start
        // drawing, since the capture sets the real output.
        editRenderer.onSurfaceCreated(null, null);
        editRenderer.onSurfaceChanged(null, 1, 1);
        F1_2 holder = (F1_2)this.media;
        PlayerListener captureRequest = new PlayerListener(activity, 3, holder);
        // The capture request is set while holding the renderer's own lock, so any code that locks
        // the renderer sees the request complete.
        synchronized (editRenderer) {
            editRenderer.captureRequest = captureRequest;
        }
        // Set before the single draw so that the draw and its capture use this downscale.
        editRenderer.previewDownscale = 1080;
        editRenderer.onDrawFrame(null);
        // Read after the draw on this same thread, so it is the context the renderer drew with. It
        // is passed on so the export can share it.
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLContext currentContext = egl.eglGetCurrentContext();
        activity.runOnUiThread(new ButtonEnableRunnable(
                holder, activity, bitmap, this.preset, (String)this.name,
                (AlertDialog)this.dialog,
                currentContext, editRenderer, this.settings, offscreenContext));
    }
    private void exportRun() {
        // Reuses the context captured by the kind 0 run.
        OffscreenContext offscreenContext = new OffscreenContext((EGLContext)bitmap);
        long id = ((MediaManager.Media) media).getId();
        EditRenderer editRenderer = (EditRenderer)name;
        ImageExporter.exportMedia(activity, offscreenContext, preset, null, id, false, null, editRenderer.inputTexture, editRenderer.baseOrientation, settings, false);
        // Both offscreen contexts are shut down only after the export returns: the one made here and
        // the one left open by the kind 0 run.
        offscreenContext.shutdown();
        ((OffscreenContext)dialog).shutdown();
    }
}
