/*
 * Exercises the library screen's selection bar and settings dialog by clicking real views under
 * Robolectric. The first test stores two images through one activity and reopens. It selects both
 * with a long press and a tap and shares them through a chooser. It then selects one and deletes
 * it, checking the grid, the stored map and the content resolver. The second test flips the
 * settings toggles and checks the preferences they write. It also checks that the frame around the
 * disabled watermark toggle opens the pitch with the WM hint.
 */
package com.renlavex.divetru.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.StartApp;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.renlavex.divetru.fragment.LibraryTest.add;
import static com.renlavex.divetru.fragment.LibraryTest.cell;
import static com.renlavex.divetru.fragment.LibraryTest.jpeg;
import static com.renlavex.divetru.fragment.LibraryTest.library;
import static com.renlavex.divetru.fragment.LibraryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Selection, share and delete, and the settings dialog, through the library screen's views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class SelectionSettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // The pitch screen plays its example video card.
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    @Test
    public void selectTwoSharesBothThenDeleteRemovesOne() throws Exception {
        MainActivity first = start();
        Uri reef = jpeg(temp.getRoot(), "reef.jpg");
        Uri wreck = jpeg(temp.getRoot(), "wreck.jpg");
        add(first, "reef.jpg", reef, 1000, false);
        add(first, "wreck.jpg", wreck, 2000, false);
        MainActivity activity = start();
        LibraryFragment fragment = library(activity);

        // A long press starts selection and selects that cell; a plain tap on cell 3 then adds it
        // to the selection.
        assertTrue(((View) cell(fragment, 2).binding.thumbnail).performLongClick());
        ((View) cell(fragment, 3).binding.thumbnail).performClick();
        assertEquals(View.VISIBLE, ((View) cell(fragment, 3).binding.selectedMark).getVisibility());
        fragment.binding.shareButton.performClick();
        // Share wraps an ACTION_SEND_MULTIPLE intent in a chooser, which Robolectric records
        // without launching.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Compared as sets, so the order of the shared URIs does not matter.
        assertEquals(new HashSet<>(Arrays.asList(reef, wreck)), new HashSet<>(uris));
        // Sharing ends selection mode, so the next long press starts a fresh selection of one.
        assertFalse(fragment.selecting);

        MediaViewHolder doomed = cell(fragment, 2);
        MediaManager.Media media = doomed.media;
        ((View) doomed.binding.thumbnail).performLongClick();
        fragment.binding.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm view inside the delete dialog does the work; idling lets the posted removal
        // and dismissal run.
        dialog.findViewById(R.id.delete_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Three grid positions remain once one of the two items is gone.
        assertEquals(3, fragment.adapter.getItemCount());
        // A fresh MediaLibrary reads the stored map, showing the removal was saved and not only
        // applied to the adapter.
        assertFalse(new MediaLibrary(activity).mediaMap.containsKey(media.getId()));
        assertEquals(1, new MediaLibrary(activity).mediaMap.size());
        // The delete also reaches the content resolver for the item's import URI, recorded as the
        // first delete statement.
        assertEquals(media.getImportUri(), shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getUri());
    }

    @Test
    public void settingsTogglesChangePrefsAndFreeWatermarkShowsPitch() {
        MainActivity activity = start();
        LibraryFragment fragment = library(activity);
        SharedPreferences prefs = activity.settings.prefs;
        fragment.binding.settingsButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The example toggle writes its preference and hides the library's example button at once,
        // while the dialog stays open.
        dialog.findViewById(R.id.example_toggle).performClick();
        assertFalse(prefs.getBoolean("is_showing_example_button", true));
        assertEquals(View.GONE, fragment.binding.exampleButton.getVisibility());

        ToggleButton bitrate = dialog.findViewById(R.id.bitrate_toggle);
        // Bitrate starts checked, and each click flips bitrate_per_pixel between 4 and 0; the -1
        // default proves 0 was really written.
        assertTrue(bitrate.isChecked());
        bitrate.performClick();
        assertEquals(4, prefs.getInt("bitrate_per_pixel", 0));
        bitrate.performClick();
        assertEquals(0, prefs.getInt("bitrate_per_pixel", -1));

        // For a free user the watermark toggle is disabled, so the click goes to its surrounding
        // frame, which opens the pitch.
        assertFalse(dialog.findViewById(R.id.watermark_toggle).isEnabled());
        dialog.findViewById(R.id.watermark_toggle_frame).performClick();
        // Runs the pending commit now, so findFragmentById sees the pitch.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment pitch = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(pitch instanceof PitchFragment);
        // The hint reaches the pitch as the enum constant's name in its arguments.
        assertEquals("WM", pitch.getArguments().getString("hint"));
    }
}
