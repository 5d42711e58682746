/*
 * Robolectric tests that drive MainActivity with share intents and gallery pick results, then
 * check what the import left behind. They look at the MediaStore insert and update statements
 * recorded by ShadowContentResolver, the entries a new MediaLibrary finds, the import count in
 * settings and the fragment shown in the container. Imports that finish off the main looper are
 * awaited by loops that sleep 50 ms and idle the main looper up to 100 times. Each test starts
 * from the fresh app state Robolectric gives it, so one import leaves 4, two leave 3, and a
 * refused batch leaves 5.
 */
package com.renlavex.divetru.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.MediaStoreProvider;
import com.renlavex.divetru.ShadowFileMediaExtractor;
import com.renlavex.divetru.ShadowFileMediaMetadataRetriever;
import com.renlavex.divetru.ShadowSurfaceMediaCodec;
import com.renlavex.divetru.StartApp;
import com.renlavex.divetru.VideoOpenTest;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static com.renlavex.divetru.fragment.LibraryTest.cell;
import static com.renlavex.divetru.fragment.LibraryTest.jpeg;
import static com.renlavex.divetru.fragment.LibraryTest.library;
import static com.renlavex.divetru.fragment.LibraryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Importing: a shared image is copied through MediaStore into the library and opened, RAW files and
 * over-quota batches go to the pitch with their hint, and the one free video import works once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlaybackMediaPlayer.class, ShadowFileMediaExtractor.class, ShadowFileMediaMetadataRetriever.class})
public class ImportTest {
    // A new folder for each test holds the JPEG and video files whose file URIs are shared or
    // picked; it is deleted after the test.
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // The pitch screen plays its example video card.
    @Before
    public void setUp() {
        // MediaStore's authority is "media", so the MediaStore URIs that the import inserts into
        // and updates resolve to MediaStoreProvider here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowSurfaceMediaCodec.addCodecs();
        // ShadowMediaPlayer needs media info for each data source it is given, and
        // StartApp.mediaInfo supplies it for the players the screens create.
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    // Pending fragment transactions are run first, so a screen change that the activity has
    // committed but not yet applied is what gets returned.
    private static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    // The intro flag is committed before the activity is built, so creation goes past the intro;
    // unlike LibraryTest.start, the main looper is not idled here.
    private static MainActivity startWith(Intent intent) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("show_intro", false).commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void sharedImageIsImportedOpenedAndSpendsAnImport() throws Exception {
        // A single JPEG is shared with ACTION_SEND. The activity is built by hand rather than with
        // startWith, so the resolver shadow can be taken from it before setup() runs.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, jpeg(temp.getRoot(), "reef.jpg"));
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("show_intro", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send);
        ShadowContentResolver resolver = shadowOf(controller.get().getContentResolver());
        MainActivity activity = controller.setup().get();
        // Runs what the import posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one insert is expected, into the external images collection, placing the copy
        // under Pictures/DivetruImported with the shared file's name.
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/DivetruImported", values.getAsString("relative_path"));
        assertEquals("reef.jpg", values.getAsString("_display_name"));
        // A MediaLibrary built anew on the activity is read, and its first entry is the imported
        // picture.
        MediaManager.Media media = new MediaLibrary(activity).mediaMap.firstEntry().getValue();
        // The entry keeps, as its import URI, the URI that the first recorded update was made on.
        assertEquals(resolver.getUpdateStatements().get(0).getUri(), media.getImportUri());
        // One import is spent, taking the count from 5 to 4, and the single shared picture opens
        // in the editor.
        assertEquals(4, activity.settings.getImportsRemaining());
        assertTrue(shown(activity) instanceof EditFragment);
    }

    @Test
    public void twoPicturesPickedFromTheGalleryAreImportedAndListed() throws Exception {
        // Cell 0 is the add image cell; tapping it starts an ACTION_PICK that allows several
        // items.
        MainActivity activity = start();
        ((View) cell(library(activity), 0).binding.thumbnail).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multiple pick comes back as ClipData: the first item is made through newRawUri with an
        // empty label, and the second is added to it.
        ClipData clip = ClipData.newRawUri("", jpeg(temp.getRoot(), "reef.jpg"));
        clip.addItem(new ClipData.Item(jpeg(temp.getRoot(), "wreck.jpg")));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // Waits up to 100 rounds of 50 ms, about 5 s, until a new MediaLibrary holds both entries,
        // idling the main looper each round so posted work runs.
        for (int i = 0; i < 100 && new MediaLibrary(activity).mediaMap.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Each picked picture gets its own insert into the import folder, and two imports take the
        // count from 5 to 3.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("Pictures/DivetruImported", shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString("relative_path"));
        assertEquals(3, activity.settings.getImportsRemaining());
        assertEquals(2, new MediaLibrary(activity).mediaMap.size());
        // Unlike a single share, a multiple pick leaves the library on screen.
        assertTrue(shown(activity) instanceof LibraryFragment);
    }

    @Test
    public void sharedBatchIsImportedWithAToastThatCountsIt() throws Exception {
        ArrayList<Uri> batch = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            batch.add(jpeg(temp.getRoot(), "reef" + i + ".jpg"));
        }
        // Three JPEGs are shared at once with ACTION_SEND_MULTIPLE as an EXTRA_STREAM list.
        MainActivity activity = startWith(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, batch));
        // Polls, as above, until any toast has been shown.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast counts every item of the batch, and all three are in the library.
        assertEquals("3 items imported", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new MediaLibrary(activity).mediaMap.size());
    }

    @Test
    public void rawFileAndOverQuotaBatchShowPitchWithHint() throws Exception {
        // The DNG file is never written, so the RAW hint comes without its content being read; the
        // shown fragment's arguments carry the hint.
        Uri raw = Uri.fromFile(new File(temp.getRoot(), "shot.dng"));
        MainActivity activity = startWith(new Intent(Intent.ACTION_SEND).setType("image/x-adobe-dng").putExtra(Intent.EXTRA_STREAM, raw));
        assertEquals("RAW", shown(activity).getArguments().getString("hint"));

        ArrayList<Uri> batch = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            batch.add(jpeg(temp.getRoot(), "reef" + i + ".jpg"));
        }
        // A second activity in the same test sees the same settings, and six pictures are more
        // than the five imports left.
        activity = startWith(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, batch));
        Fragment pitch = shown(activity);
        assertTrue(pitch instanceof PitchFragment);
        assertEquals("IMPORTS", pitch.getArguments().getString("hint"));
        // The batch is refused as a whole: the count stays 5 and none of the six pictures is
        // added.
        assertEquals(5, activity.settings.getImportsRemaining());
        assertTrue(new MediaLibrary(activity).mediaMap.isEmpty());
    }

    // A picked video that can't be read is reported, and the free import stays unspent.
    @Test
    public void freeVideoImportThatFailsShowsTheFailure() throws Exception {
        // Cell 1 is the add video cell, and its dialog is confirmed before the pick starts.
        MainActivity activity = start();
        ((View) cell(library(activity), 1).binding.thumbnail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // gone.mp4 is never created, so the picked video can't be read.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(temp.getRoot(), "gone.mp4"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        // Reading with a default of -1 tells an absent key from a stored 0: the key is written,
        // but the free import stays unspent.
        assertEquals(0, activity.settings.prefs.getInt("free_video_imports_used", -1));
    }

    // Native graphics, so that only a decoded frame gives a bitmap.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeVideoImportWorksOnceThenShowsPitch() throws Exception {
        // A real 320 by 240 clip is written in the temp folder for the import to copy and decode.
        File clip = VideoOpenTest.clip(new File(temp.getRoot(), "dive.mp4"), 320, 240);
        MainActivity activity = start();
        ((View) cell(library(activity), 1).binding.thumbnail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        shadowOf(Looper.getMainLooper()).idle();
        // The editor plays the copy with its own duration.
        EditFragment editor = (EditFragment) shown(activity);
        assertEquals(1000, editor.videoPlayer.durationMs);
        assertTrue(editor.videoPlayer.player.isPlaying());
        // Playback is stopped before the test goes on to the device record and a second start.
        editor.stopPlayback();

        // The Firestore device document of the task runner is read straight from the task's
        // result; the value is taken as a Number and compared as a long.
        Map<?, ?> device = (Map<?, ?>) activity.taskRunner.firestore.collection("devices")
                .document(activity.taskRunner.deviceId).get().getResult();
        assertEquals(1L, ((Number) device.get("free_videos_used")).longValue());
        // The local count rises from 0 to 1 alongside the device record.
        assertEquals(1, activity.settings.prefs.getInt("free_video_imports_used", -1));
        MediaManager.Media video = new MediaLibrary(activity).mediaMap.firstEntry().getValue();
        assertTrue(video.isVideo());
        // The first insert of this test went to the external video collection, not to images.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        // The library shows a frame of it as its thumbnail.
        MainActivity again = start();
        // Position 2 is the first media cell after the two add cells, here the imported video.
        ImageView thumbnail = cell(library(again), 2).binding.thumbnail;
        // Waits up to about 5 s for the decoded frame to reach the thumbnail.
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        ((View) cell(library(again), 1).binding.thumbnail).performClick();
        // With the free video spent, tapping the add video cell again shows the pitch with the
        // VIDEO hint.
        assertEquals("VIDEO", shown(again).getArguments().getString("hint"));
    }
}
