package com.renlavex.divetru.renderer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.curves.ColorMatrixHolder;
import app.jobs.AutoColorJob;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.fragment.IntroFragment;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditRendererTest {
    private static final EditFragment.AdjustmentSlider TEMPERATURE = EditFragment.AdjustmentSlider.TEMPERATURE;
    private static final EditFragment.AdjustmentSlider TINT = EditFragment.AdjustmentSlider.TINT;

    private static Preset preset(int temperature, int tint) {
        Preset preset = new Preset();
        preset.setSlider(TEMPERATURE.getKey(), temperature);
        preset.setSlider(TINT.getKey(), tint);
        return preset;
    }

    /**
     * Worked by hand (Robertson table, Bradford, ProPhoto): D50 is 199.97 mired, tint base -0.003188.
     * Slider -50/0: 199.97 + 90 = 289.97 mired (3449 K) on the locus, x 0.41163, y 0.40107; the matrix
     * P·A⁻¹·P⁻¹·max(P·W) has rows (0.99734 -0.07405 0.13062) (-0.01630 1.16372 0.00717)
     * (0.01241 -0.04150 1.99318). Slider 30/40: 145.97 mired (6851 K), tint -0.023188, x 0.30096,
     * y 0.35851; rows (1.31625 0.10496 -0.04190) (0.02498 1.05986 -0.00362) (-0.00292 0.00166 1.00055).
     * LUT rows: ROMM encode v^(1/1.8) (16v below 1/512), its inverse, and the identity curve.
     */
    @Test
    public void whiteBalanceGivesHandWorkedMatrixAndLut() {
        EditRenderer renderer = new EditRenderer();
        WhiteBalanceMath.applyPreset(renderer, preset(-50, 0));
        assertEquals(0.41163, renderer.whitePointX, 2e-4);
        assertEquals(0.40107, renderer.whitePointY, 2e-4);
        // Column-major 3x3, as the shader takes it.
        assertArrayEquals(new float[]{0.99734f, -0.01630f, 0.01241f, -0.07405f, 1.16372f, -0.04150f,
                0.13062f, 0.00717f, 1.99318f}, renderer.colorMatrix, 2e-3f);

        WhiteBalanceMath.applyPreset(renderer, preset(30, 40));
        assertEquals(0.30096, renderer.whitePointX, 2e-4);
        assertEquals(0.35851, renderer.whitePointY, 2e-4);
        assertArrayEquals(new float[]{1.31625f, 0.02498f, -0.00292f, 0.10496f, 1.05986f, 0.00166f,
                -0.04190f, -0.00362f, 1.00055f}, renderer.colorMatrix, 2e-3f);

        // Neutral sliders: the reference white itself, so no correction.
        WhiteBalanceMath.applyPreset(renderer, preset(0, 0));
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, renderer.colorMatrix, 1e-3f);

        float[][] lut = renderer.lutTexture.pendingPixels;
        assertEquals(1, renderer.lutTexture.components);
        assertEquals(3, lut.length);
        // 512/1023 = 0.50049: ^(1/1.8) = 0.68076, ^1.8 = 0.28768; 1/1023 is below 1/512: 16/1023 = 0.015640.
        assertEquals(0.68076, lut[0][512], 1e-4);
        assertEquals(0.015640, lut[0][1], 1e-5);
        assertEquals(0.28768, lut[1][512], 1e-4);
        assertEquals(1 / 1023.0 / 16, lut[1][1], 1e-7);
        for (int i = 0; i < 1024; i += 31) {
            assertEquals(1024, lut[2].length);
            assertEquals(i / 1023.0, lut[2][i], 1e-6);
        }
        // The renderer turns the rows into a 1024x3 float texture.
        renderer.lutTexture.upload();
        assertEquals(1024, renderer.lutTexture.width);
        assertEquals(3, renderer.lutTexture.height);
    }

    /**
     * Illuminant A (x 0.44757, y 0.40745) is 2856 K = 350.17 mired on the locus: temperature slider
     * (199.97 - 350.17) / 1.8 = -83.4 → -83, tint slider (-0.003188 - 0) * 2000 = -6.4 → -6. A white
     * the sliders themselves produced gives those sliders back; black leaves them alone.
     */
    @Test
    public void autoColorTurnsChromaticityIntoTemperatureAndTint() {
        Preset preset = new Preset();
        new AutoColorJob().apply(preset, rgbOf(0.44757, 0.40745));
        assertEquals(-83, preset.getValue(TEMPERATURE));
        assertEquals(-6, preset.getValue(TINT));

        int[][] sliders = {{-50, 0}, {30, 40}, {-20, -60}};
        for (int[] pair : sliders) {
            EditRenderer renderer = new EditRenderer();
            WhiteBalanceMath.applyPreset(renderer, preset(pair[0], pair[1]));
            Preset measured = new Preset();
            new AutoColorJob().apply(measured, rgbOf(renderer.whitePointX, renderer.whitePointY));
            assertEquals(pair[0], measured.getValue(TEMPERATURE));
            assertEquals(pair[1], measured.getValue(TINT));
        }

        Preset untouched = preset(12, 34);
        new AutoColorJob().apply(untouched, new float[]{0, 0, 0});
        assertEquals(12, untouched.getValue(TEMPERATURE));
        assertEquals(34, untouched.getValue(TINT));
    }

    /**
     * Linear ProPhoto RGB of a chromaticity, scaled into 0..1 as the job reads it back.
     */
    private static float[] rgbOf(double x, double y) {
        float[] xyz = {(float) (x / y), 1, (float) ((1 - x - y) / y), 1};
        float[] rgb = new float[4];
        android.opengl.Matrix.multiplyMV(rgb, 0, ColorMatrixHolder.coneMatrix, 0, xyz, 0);
        float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        return new float[]{rgb[0] / max, rgb[1] / max, rgb[2] / max};
    }

    /**
     * The intro's renderer runs its GL life (surface created and changed, frames, a capture) on
     * Robolectric's GLES shadows, across both intro pages with their presets, filters and overlays.
     */
    @Test
    public void introDrivesRendererThroughWholePath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof IntroFragment);
        IntroFragment intro = (IntroFragment) fragment;
        EditRenderer renderer = intro.renderer;
        assertNotNull(intro.glView);

        // GLSurfaceView's thread gets no surface under Robolectric; the calls it would make are made here.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        assertTrue(renderer.inputTexture.width > 0);
        assertTrue(renderer.inputTexture.textureId != 0);

        View next = intro.requireView().findViewById(R.id.next_button);
        for (int page = 0; page < 2; page++) {
            // The first press applies the page's preset, the second turns the page.
            next.performClick();
            renderer.histogramEnabled = true;
            renderer.curveEnabled = true;
            renderer.overlayEnabled = true;
            renderer.setCropRect(0, 0, 0.3f, 0.3f);
            renderer.setHeals(new Heal[]{new Heal(0.2f, 0.2f, 0.4f, 0.4f, 0.05f, false)}, null);
            renderer.onDrawFrame(null);

            List<Bitmap> captured = new ArrayList<>();
            renderer.captureRequest = captured::add;
            renderer.onDrawFrame(null);
            assertEquals(1, captured.size());
            assertEquals(renderer.inputTexture.width, captured.get(0).getWidth());
            assertEquals(renderer.inputTexture.height, captured.get(0).getHeight());

            renderer.setHalfAndHalf(true);
            renderer.setPaused(page == 1);
            renderer.onDrawFrame(null);
            renderer.setHalfAndHalf(false);
            renderer.setPaused(false);
            if (page == 0) {
                next.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * A renderer with its overlay on draws before any heals were set, and a capture (400x300 here) leaves the
     * on-screen frames at the view's own size.
     */
    @Test
    public void overlayWithoutHealsDrawsAndCaptureKeepsTheViewSize() {
        EditRenderer renderer = new EditRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.loadImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 0);
        renderer.overlayEnabled = true;
        renderer.onDrawFrame(null);

        List<Bitmap> captured = new ArrayList<>();
        renderer.captureRequest = captured::add;
        renderer.onDrawFrame(null);
        assertEquals(400, captured.get(0).getWidth());
        assertEquals(1080, renderer.viewWidth);
        assertEquals(1920, renderer.viewHeight);
    }

    /**
     * The example photo opens in the editor (deep link 1); its renderer draws with the editor's
     * filter chain, and an auto colour job queued by the editor runs in the frame and is handed back.
     */
    @Test
    public void editorDrivesRendererAndRunsQueuedJob() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("divetru://pre_launch/1"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(fragment instanceof EditFragment);
        EditFragment editor = (EditFragment) fragment;
        EditRenderer renderer = editor.renderer;
        assertFalse(renderer.effectPasses.isEmpty());

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        assertTrue(renderer.inputTexture.width > 0);

        editor.preset.setSlider(TEMPERATURE.getKey(), 25);
        editor.addRenderJob(new AutoColorJob(), Filters.RenderJobQueue.POST_STRETCH);
        Queue<?> queue = ((app.filter.Filter) ((HashMap<?, ?>) editor.filters.first).get(Filters.RenderJobQueue.POST_STRETCH)).getQueue();
        assertEquals(1, queue.size());
        renderer.onDrawFrame(null);
        assertTrue(queue.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The shadows read back black, which has no chromaticity: the slider stays as it was.
        assertEquals(25, editor.preset.getValue(TEMPERATURE));
    }
}
