/*
 * openExample builds MainActivity from the deep-link intent and keeps it in activity, which shown,
 * finger, tap and drag then use. shown idles the main looper before reading the container, so
 * pending fragment transactions have run. finger builds touches in window coordinates and
 * dispatches them at the decor view. later moves the main looper's clock on, so gesture timeouts
 * fall due between events. surface makes the GL renderer's surface calls by hand, and tests that
 * need rendered state call onDrawFrame themselves.
 */
package com.renlavex.divetru.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import com.renlavex.divetru.StartApp;
import com.renlavex.divetru.logic.ButtonItem;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.view.ColorWheel;
import com.renlavex.divetru.view.SliderView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor on the bundled example, opened as the deep link divetru://pre_launch/1 opens it, on a 360dp
 * phone; touches go through the activity's window as a finger sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowPlaybackMediaPlayer.class)
public class EditFragmentTest {
    private static final EditFragment.AdjustmentSlider TEMPERATURE = EditFragment.AdjustmentSlider.TEMPERATURE;
    /**
     * The second finger's index, 1, shifted into the action bits. It is ORed with
     * ACTION_POINTER_DOWN or ACTION_POINTER_UP to say which pointer went down or up.
     */
    private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    /**
     * A fresh folder for each test; the photo test writes its JPEG there.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private MainActivity activity;
    /**
     * Set on ACTION_DOWN, so every later event of the same gesture carries the same down time, as
     * a real gesture does.
     */
    private long downTime;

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
        // The child index is the button's ordinal. The bar holds its buttons in enum order and has
        // one child fewer than the enum has values.
        edit.binding.sectionBar.getChildAt(button.ordinal()).performClick();
    }

    private static SliderView firstSlider(RecyclerView list) {
        // A forced layout pass binds the holder for position 0, so the slider read back shows the
        // value the adapter holds after undo or redo.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return ((ControlViewHolder) list.findViewHolderForAdapterPosition(0)).binding.slider;
    }

    // GLSurfaceView's thread gets no surface here: the calls it would make on the renderer.
    private static View surface(EditFragment edit) {
        // Idling first lets the surface view be laid out, so onSurfaceChanged gets its real size.
        shadowOf(Looper.getMainLooper()).idle();
        edit.renderer.onSurfaceCreated(null, null);
        edit.renderer.onSurfaceChanged(null, edit.surfaceView.getWidth(), edit.surfaceView.getHeight());
        return edit.surfaceView;
    }

    private static void later(long ms) {
        // The main looper is paused: this moves its clock on and runs whatever falls due, such as
        // a gesture detector's delayed messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // One event of a finger (two for a pinch) into the activity's window, at points given in the view's pixels.
    private void finger(int action, View view, float... xy) {
        int[] at = new int[2];
        // The event goes to the decor view, so view-relative points are shifted by the view's
        // place in the window: a view at (0, 300) and a point (10, 20) give (10, 320).
        view.getLocationInWindow(at);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = at[0] + xy[2 * i];
            points[i].y = at[1] + xy[2 * i + 1];
            points[i].pressure = 1;
        }
        downTime = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : downTime;
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void tap(View view, float x, float y) {
        finger(MotionEvent.ACTION_DOWN, view, x, y);
        // 50 ms between down and up, shorter than the long-press timeout, so the pair reads as a
        // tap.
        later(50);
        finger(MotionEvent.ACTION_UP, view, x, y);
        // Runs what the release posted, such as click callbacks, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        finger(MotionEvent.ACTION_DOWN, view, x, y);
        // Five moves 16 ms apart, each a fifth further: dx 100 gives x+20, x+40, and so on up to
        // x+100, where the finger then lifts.
        for (int i = 1; i <= 5; i++) {
            later(16);
            finger(MotionEvent.ACTION_MOVE, view, x + dx * i / 5, y + dy * i / 5);
        }
        finger(MotionEvent.ACTION_UP, view, x + dx, y + dy);
    }

    @Test
    public void sliderChangesPresetAndRendererAndUndoRedoBringValuesBack() {
        EditFragment edit = openExample();
        assertEquals(View.VISIBLE, edit.binding.adjustList.getVisibility());
        assertEquals(EditFragment.SmallButton.values().length - 1, edit.binding.sectionBar.getChildCount());

        RecyclerView list = edit.binding.adjustList;
        SliderView slider = ((ControlViewHolder) list.findViewHolderForAdapterPosition(0)).binding.slider;
        // A drag through the window: the value follows the finger to where it lifts, and the release commits it once.
        float end = slider.getWidth() * 0.8f;
        drag(slider, slider.getWidth() * 0.5f, slider.getHeight() / 2f, end - slider.getWidth() * 0.5f, 0);
        // The value where the finger lifted, mapped linearly over the track. Say padding 50, track
        // width 900, range -100 to 100 and end 800: -100 + 750 / 900 * 200 = 66.7, truncated to
        // 66.
        int value = (int) (slider.getValueFrom() + (end - slider.getTrackSidePadding()) / slider.getTrackWidth()
                * (slider.getValueTo() - slider.getValueFrom()));
        // Positive, so the check can't pass with the default 0 still in place.
        assertTrue(value > 0);
        assertEquals(value, edit.preset.getValue(TEMPERATURE));
        assertEquals(value, edit.renderer.preset.getValue(TEMPERATURE));
        assertTrue(edit.binding.undoButton.isEnabled());

        edit.binding.undoButton.performClick();
        assertFalse(edit.binding.undoButton.isEnabled());
        assertEquals(0, edit.preset.getValue(TEMPERATURE));
        assertEquals(0, edit.renderer.preset.getValue(TEMPERATURE));
        // Undo must move the slider on screen too, not only the preset and the renderer.
        assertEquals(0f, firstSlider(list).getValue(), 0f);
        edit.binding.redoButton.performClick();
        assertEquals(value, edit.preset.getValue(TEMPERATURE));
        assertEquals(value, firstSlider(list).getValue(), 0f);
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
        tap(surface(edit));
        assertNotNull(edit.preset.getCrop());
        assertEquals(edit.preset.getCrop().cropX, edit.preset.getCrop().cropY, 1e-6f);

        tool(edit, EditFragment.SmallButton.WATERMARK);
        edit.binding.watermarkText.setText("Reef");
        assertEquals("Reef", edit.preset.label);
        assertEquals("Reef", edit.settings.prefs.getString("last_used_watermark_name", null));
        // Removing the watermark is premium: a free user gets the pitch with the watermark hint.
        edit.binding.watermarkRemove.performClick();
        // The pitch replaces the editor through a fragment transaction; running it now lets the
        // container be read at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment pitch;
        pitch = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(pitch instanceof PitchFragment);
        assertEquals("WM", pitch.requireArguments().getString("hint"));
    }

    @Test
    public void healIsPremiumAndForProATapAddsAHealAndADragMovesIt() {
        EditFragment edit = openExample();
        // Only test code makes the user pro (the app's own billing query at start answers unpaid).
        edit.settings.prefs.edit().putBoolean("has_subscription", true).commit();
        tool(edit, EditFragment.SmallButton.HEAL);
        assertEquals(View.VISIBLE, edit.binding.healPanel.root.getVisibility());
        View view = surface(edit);
        // A tap in the middle of the preview asks for a heal there.
        tap(view);
        // The heal job runs with the next frame and comes back on the main thread.
        edit.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, edit.preset.getHeals().size());
        // A drag from the heal (drawn into the heal pyramid first) moves it.
        edit.renderer.onDrawFrame(null);
        Heal heal = (Heal) edit.preset.getHeals().get(0);
        float x = heal.getTargetX();
        // From the centre, where the heal was added, a tenth of the width to the right.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 10f, 0);
        assertEquals(1, edit.preset.getHeals().size());
        assertTrue(heal.getTargetX() > x + 0.05f);
        // A tap on the heal where the drag left it selects it and adds none; a pan elsewhere then leaves it be.
        tap(view, view.getWidth() * 0.6f, view.getHeight() / 2f);
        edit.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, edit.preset.getHeals().size());
        x = heal.getTargetX();
        // Starts at a quarter of the width and height, away from the heal, which the earlier drag
        // left near 0.6 of the width.
        drag(view, view.getWidth() / 4f, view.getHeight() / 4f, 0, view.getHeight() / 10f);
        assertEquals(x, heal.getTargetX(), 0f);
        assertEquals(heal, edit.preset.getSelectedHeal());

        // Without the subscription, the same tool button leads to the pitch with the healing hint.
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
        // Nothing edited yet, so back goes straight to the library with no dialog.
        activity.onBackPressed();
        assertTrue(shown() instanceof LibraryFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        edit = openExample();
        // One rotation counts as a change, so back now asks first, and the editor stays until the
        // positive button discards.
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
        // The help button opens the bundled example, here started from the library rather than by
        // the deep link.
        activity = LibraryTest.start();
        LibraryTest.library(activity).binding.helpButton.performClick();
        EditFragment edit = (EditFragment) shown();
        assertTrue(edit.isVideo);
        // 1000 ms is the bundled video's length as StartApp.mediaInfo reads it with ffprobe; a
        // file ffprobe can't read would report 10000.
        assertEquals(1000, edit.videoPlayer.durationMs);
        // The labels follow the seek bar, which the player's ticks move.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Spins the looper until a tick has moved the seek bar off 0.
        while (edit.binding.seekBar.getProgress() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0:01", edit.binding.cutDurationText.getText().toString());
        assertTrue(edit.videoPlayer.player.isPlaying());
        // The example has no library entry: no Save is offered.
        assertEquals(View.GONE, edit.binding.exportButton.getVisibility());
        edit.binding.playButton.performClick();
        assertFalse(edit.videoPlayer.player.isPlaying());
        assertTrue(edit.binding.playButton.isSelected());

        // Back while it plays: a second on, the player's ticks post new seek bar positions that run after the view is gone.
        edit.binding.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second on the clock keeps the resumed player's ticks coming.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        int position = edit.videoPlayer.position;
        // Spins until the player's position is at least 30 ms past where it was, so ticks are
        // still arriving when back is pressed.
        while (edit.videoPlayer.position < position + 30) {
            Thread.yield();
        }
        activity.onBackPressed();
        // Runs the ticks queued after back; the test fails if any of them fails on the removed
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LibraryFragment);
    }

    @Test
    public void previewPansZoomsAndDoubleTapZoomsThroughTheWindow() {
        EditFragment edit = openExample();
        View view = surface(edit);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Two taps 100 ms apart fall within the double-tap timeout, which zooms to 2.
        tap(view, x, y);
        later(100);
        tap(view, x, y);
        assertEquals(2f, edit.touchController.zoom, 0f);
        // A 40 px drag down pans the zoomed preview.
        drag(view, x, y, 0, 40);
        assertTrue(edit.touchController.panY != 0);
        // A pinch: the fingers start 100 px apart and end 300 px apart, a threefold spread that
        // must take the zoom past 2.5.
        finger(MotionEvent.ACTION_DOWN, view, x - 50, y);
        finger(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, view, x - 50, y, x + 50, y);
        for (int i = 1; i <= 5; i++) {
            later(16);
            finger(MotionEvent.ACTION_MOVE, view, x - 50 - 20 * i, y, x + 50 + 20 * i, y);
        }
        // The second finger lifts first, then the first; both events carry the last positions.
        finger(MotionEvent.ACTION_POINTER_UP | POINTER_1, view, x - 150, y, x + 150, y);
        finger(MotionEvent.ACTION_UP, view, x - 150, y);
        assertTrue(edit.touchController.zoom > 2.5f);
    }

    @Test
    public void pressAndHoldShowsTheOriginalOnlyWhileHeld() {
        EditFragment edit = openExample();
        View view = surface(edit);
        finger(MotionEvent.ACTION_DOWN, view, 100, 100);
        // Held past the long-press timeout the renderer pauses, and the release below resumes it.
        later(ViewConfiguration.getLongPressTimeout() + 50);
        assertTrue(edit.renderer.paused);
        finger(MotionEvent.ACTION_UP, view, 100, 100);
        assertFalse(edit.renderer.paused);
    }

    @Test
    public void everyTopBarAndCropButtonIsOnAPhoneScreenAndSaveWorks() {
        EditFragment edit = openExample();
        tool(edit, EditFragment.SmallButton.CROP);
        // A short idle runs what the crop tool posted before any positions are read.
        later(10);
        int width = activity.getWindow().getDecorView().getWidth();
        // Checks every sibling in the bar holding Save and in the crop panel's bar holding the
        // fill button.
        for (View button : new View[]{edit.binding.exportButton, edit.binding.rotationPanel.fillButton}) {
            ViewGroup bar = (ViewGroup) button.getParent();
            for (int i = 0; i < bar.getChildCount(); i++) {
                int[] at = new int[2];
                bar.getChildAt(i).getLocationInWindow(at);
                assertTrue(bar.getChildAt(i).getWidth() > 0);
                // Each child must have a width and lie wholly inside the window across, from x 0
                // to the decor view's width.
                assertTrue(at[0] >= 0 && at[0] + bar.getChildAt(i).getWidth() <= width);
            }
        }
        // Save on the example shows its stock export.
        tap(edit.binding.exportButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetShowsZeroedSliders() {
        EditFragment edit = openExample();
        SliderView slider = ((ControlViewHolder) edit.binding.adjustList.findViewHolderForAdapterPosition(0)).binding.slider;
        // A tap at three quarters of the track sets a value above 20.
        tap(slider, slider.getWidth() * 0.75f, slider.getHeight() / 2f);
        assertTrue(edit.preset.getValue(TEMPERATURE) > 20);
        tap(edit.binding.resetButton);
        assertEquals(0, edit.preset.getValue(TEMPERATURE));
        // Read again, as the reset may give the list a new holder.
        slider = ((ControlViewHolder) edit.binding.adjustList.findViewHolderForAdapterPosition(0)).binding.slider;
        assertEquals(0f, slider.getValue(), 0f);
    }

    @Test
    public void comingBackFromThePitchLeavesAnUntouchedPhotoUnchanged() throws Exception {
        activity = LibraryTest.start();
        // LibraryTest.add puts a JPEG written in the temp folder into the library; opened
        // untouched, it shows Save off.
        MediaManager.Media photo = LibraryTest.add(activity, "reef.jpg", LibraryTest.jpeg(temp.getRoot(), "reef.jpg"), 0, false);
        activity.openMedia(photo, photo.getPreset());
        EditFragment edit = (EditFragment) shown();
        assertFalse(edit.binding.exportButton.isEnabled());
        // For a user without the subscription, the heal tool opens the pitch.
        tool(edit, EditFragment.SmallButton.HEAL);
        assertTrue(shown() instanceof PitchFragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof EditFragment);
        // Coming back must not count as a change: Save stays off, and back leaves without asking.
        assertFalse(edit.binding.exportButton.isEnabled());
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown() instanceof LibraryFragment);
    }

    @Test
    public void noControlForBronzeWhichHasNoFilter() {
        EditFragment edit = openExample();
        // No item of the filter list may be a button titled with the bronze string.
        for (Object item : ((SliderGroupAdapter) edit.binding.filterList.getAdapter()).items) {
            assertFalse(item instanceof ButtonItem && ((ButtonItem) item).title.equals(activity.getString(R.string.edit_bronze)));
        }
    }

    @Test
    public void leavingRightAfterATapRunsNothingOnTheGoneView() {
        EditFragment edit = openExample();
        // A tap starts the double-tap wait; leaving at once and letting that timeout pass must not
        // fail on the view that is gone.
        tap(surface(edit));
        activity.onBackPressed();
        later(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertTrue(shown() instanceof LibraryFragment);
    }

    // The editor's colour wheel, 200 px square: a tap opens it to its radius, then a touch halfway right of the
    // centre picks red at half saturation.
    @Test
    public void colorWheelOpensOnATapAndPicksTheTouchedColour() {
        EditFragment edit = openExample();
        // A wheel made on its own, outside the editor's layout, reporting its picks to the editor.
        ColorWheel wheel = new ColorWheel(activity, null);
        wheel.setOnColorPickListener(edit);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 200);
        // A device's default pivot, the centre; the host's render node leaves it at 0.
        wheel.setPivotX(100);
        wheel.setPivotY(100);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A second of idling lets the opening this touch started finish before the size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, wheel.getSize());
        assertTrue(wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 100, 0)));
        assertEquals(Color.HSVToColor(new float[]{0, 0.5f, 1}), wheel.getColor());
    }
}
