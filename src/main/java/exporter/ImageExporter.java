package exporter;

import androidx.appcompat.app.AppCompatActivity;

import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;

import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.PresetAnimator;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Texture;
import com.renlavex.divetru.renderer.WhiteBalanceMath;

import gl.OffscreenContext;

/**
 * The full-resolution image export.
 */
public final class ImageExporter {
    private ImageExporter() {
    }

    /**
     * Renders the preset over the input texture at full size in the offscreen context (current on
     * this thread) and hands the frame to a PresetAnimator, which saves it on the UI thread
     * (app.dispatch.DispatchTask kind 3 → MainActivity.saveExportedImage).
     */
    public static void exportMedia(AppCompatActivity activity, OffscreenContext offscreenContext, Preset preset, Preset originalPreset,
                                   long mediaId, boolean share, EditFragment.BackCallback exportCallback, Texture input,
                                   int baseOrientation, PromoPreferences promo, boolean halfAndHalf) {
        EditRenderer renderer = new EditRenderer(input, baseOrientation);
        TaggedHolder filters = new TaggedHolder();
        filters.initFilters(activity);
        WhiteBalanceMath.applyPreset(renderer, preset);
        filters.applyPreset(renderer, preset, promo);
        renderer.setHeals(preset.getHealArray(), null);
        renderer.crop = preset.getCrop();
        renderer.setHalfAndHalf(halfAndHalf);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, input.width, input.height);
        PresetAnimator saver = new PresetAnimator(activity, mediaId, preset, share, originalPreset, exportCallback);
        synchronized (renderer) {
            renderer.captureRequest = saver;
        }
        renderer.onDrawFrame(null);
    }
}
