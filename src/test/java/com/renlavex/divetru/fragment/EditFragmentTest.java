package com.renlavex.divetru.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import com.renlavex.divetru.StartApp;
import com.renlavex.divetru.view.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor (issue 7) on the bundled example, opened as the deep link divetru://pre_launch/1 opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class EditFragmentTest {
    private static final EditFragment.AdjustmentSlider TEMPERATURE = EditFragment.AdjustmentSlider.TEMPERATURE;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The pitch screen's video card plays a bundled video.
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    private EditFragment openExample() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("divetru://pre_launch/1"))).setup().get();
        Fragment shown = shown();
        assertTrue(shown instanceof EditFragment);
        return (EditFragment) shown;
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    // Clicks the tool's button in the bottom menu.
    private static void tool(EditFragment edit, EditFragment.SmallButton button) {
        edit.binding.sectionBar.getChildAt(button.ordinal()).performClick();
    }

    private static SliderView firstSlider(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return ((ControlViewHolder) list.findViewHolderForAdapterPosition(0)).binding.slider;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sliderChangesPresetAndRendererAndUndoRedoBringValuesBack() {
        EditFragment edit = openExample();
        assertEquals(View.VISIBLE, edit.binding.adjustList.getVisibility());
        assertEquals(EditFragment.SmallButton.values().length - 1, edit.binding.sectionBar.getChildCount());

        RecyclerView list = edit.binding.adjustList;
        SliderView slider = firstSlider(list);
        ControlViewHolder row = (ControlViewHolder) list.findViewHolderForAdapterPosition(0);
        // A drag: the value moves, then the release commits it.
        slider.setValue(42);
        row.callback.onStopTrackingTouch(slider);
        assertEquals(42, edit.preset.getValue(TEMPERATURE));
        assertEquals(42, edit.renderer.preset.getValue(TEMPERATURE));
        assertTrue(edit.binding.undoButton.isEnabled());

        edit.binding.undoButton.performClick();
        assertEquals(0, edit.preset.getValue(TEMPERATURE));
        assertEquals(0, edit.renderer.preset.getValue(TEMPERATURE));
        assertEquals(0f, firstSlider(list).getValue(), 0f);
        edit.binding.redoButton.performClick();
        assertEquals(42, edit.preset.getValue(TEMPERATURE));
        assertEquals(42f, firstSlider(list).getValue(), 0f);
    }

    @Test
    public void cropRotateMirrorAndWatermarkChangePreset() {
        EditFragment edit = openExample();
        tool(edit, EditFragment.SmallButton.CROP);
        assertEquals(View.VISIBLE, edit.binding.cropPanel.getVisibility());
        edit.binding.rotationPanel.rotateButton.performClick();
        assertEquals(90, edit.preset.getValue(CropRoter.RotSlider.ROTATION));
        edit.binding.rotationPanel.mirrorToggle.performClick();
        assertNotEquals(0, edit.preset.getValue(CropRoter.RotSlider.MIRROR));
        // A square ratio, then the end of a crop gesture, stores a square crop.
        edit.binding.ratioBar.ratioList.selectRatio(1f);
        tap(edit.surfaceView, edit.surfaceView.getWidth() / 2f, edit.surfaceView.getHeight() / 2f);
        assertNotNull(edit.preset.getCrop());
        assertEquals(edit.preset.getCrop().cropX, edit.preset.getCrop().cropY, 1e-6f);

        tool(edit, EditFragment.SmallButton.WATERMARK);
        edit.binding.watermarkText.setText("Reef");
        assertEquals("Reef", edit.preset.label);
        assertEquals("Reef", edit.settings.prefs.getString("last_used_watermark_name", null));
        // Removing the watermark is premium: a free user gets the pitch with the watermark hint.
        edit.binding.watermarkRemove.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment pitch;
        pitch = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(pitch instanceof PitchFragment);
        assertEquals("WM", pitch.requireArguments().getString("hint"));
    }

    @Test
    public void healIsPremiumAndATapAddsAHealForPro() {
        EditFragment edit = openExample();
        // Only test code makes the user pro (the app's own billing query at start answers unpaid).
        edit.settings.prefs.edit().putBoolean("has_subscription", true).commit();
        tool(edit, EditFragment.SmallButton.HEAL);
        assertEquals(View.VISIBLE, edit.binding.healPanel.root.getVisibility());
        edit.renderer.onSurfaceCreated(null, null);
        edit.renderer.onSurfaceChanged(null, edit.surfaceView.getWidth(), edit.surfaceView.getHeight());
        tap(edit.surfaceView, edit.surfaceView.getWidth() / 2f, edit.surfaceView.getHeight() / 2f);
        // The heal job runs with the next frame and comes back on the main thread.
        edit.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, edit.preset.getHeals().size());

        edit.settings.prefs.edit().putBoolean("has_subscription", false).commit();
        tool(edit, EditFragment.SmallButton.HEAL);
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment pitch = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(pitch instanceof PitchFragment);
        assertEquals("HEALING", pitch.requireArguments().getString("hint"));
    }

    @Test
    public void backAsksToDiscardOnlyWithChanges() {
        EditFragment edit = openExample();
        activity.onBackPressed();
        assertTrue(shown() instanceof LibraryFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        edit = openExample();
        edit.binding.rotationPanel.rotateButton.performClick();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shown() instanceof EditFragment);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown() instanceof LibraryFragment);
    }

    @Test
    public void helpButtonOpensTheBundledExampleVideoPlaying() {
        activity = LibraryTest.start();
        LibraryTest.library(activity).binding.helpButton.performClick();
        EditFragment edit = (EditFragment) shown();
        assertTrue(edit.isVideo);
        assertEquals(1000, edit.videoPlayer.durationMs);
        assertEquals("0:01", edit.binding.cutDurationText.getText().toString());
        assertTrue(edit.videoPlayer.player.isPlaying());
        edit.binding.playButton.performClick();
        assertFalse(edit.videoPlayer.player.isPlaying());
        assertTrue(edit.binding.playButton.isSelected());
    }
}
