/*
 * Runs image export end to end through the real activity and editor fragment. Each test mirrors a
 * photo with the crop tool, triggers Save, and waits for the toast that the background export
 * posts when it finishes. The first test captures what is written to the first MediaStore row and
 * checks the insert and update statements. It then reloads the library to see the saved URI and
 * the kept edit. The second starts from a deep link to an example and saves through the example
 * dialog.
 */
package com.renlavex.divetru;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.CropRoter;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image export: the editor's Save on an edited photo renders it off screen (EGL10 is the host
 * stand-in com.google.android.gles_jni.EGLImpl) and saves a JPEG row under Pictures/DivetruExported, with the edit
 * kept in the library; a long press saves a second entry; the example's "Save to library" imports it with its edit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImageTest {
    /**
     * Holds the source JPEG and deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private MainActivity activity;

    private Fragment shown() {
        // Idles first so a pending fragment transaction is committed before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    // The export runs on its own thread and ends on the main thread with the toast.
    private void awaitToast() throws InterruptedException {
        // Reset first so a toast from an earlier export isn't taken for this one.
        ShadowToast.reset();
        // Polls up to 100 times at 50 ms, about five seconds, idling the looper each round so the
        // posted toast can run; on timeout the assert below fails.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.exported), ShadowToast.getTextOfLatestToast());
    }

    // Mirrors the picture with the crop tool's toggle (again: back).
    private static void mirror(EditFragment editor) {
        // The section bar's children follow SmallButton's order, so CROP.ordinal() picks the crop
        // tab.
        editor.binding.sectionBar.getChildAt(EditFragment.SmallButton.CROP.ordinal()).performClick();
        editor.binding.rotationPanel.mirrorToggle.performClick();
    }

    @Test
    public void saveOnAnEditedPhotoWritesAJpegRowAndLongPressAddsAnEntry() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = temp.newFile("reef.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed at quality 90; only its size is checked later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaManager.Media media = new MediaManager.Media(activity.mediaLibrary.nextId(), "reef.jpg", Uri.fromFile(file),
                new Preset(), new Date(0), false);
        activity.mediaLibrary.addMedia(media, null);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Rows are numbered from 1, so the first export's insert lands on EXTERNAL_CONTENT_URI/1,
        // and the registered stream captures the bytes written there.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        resolver.registerOutputStream(row, jpeg);

        activity.openMedia(media, media.getPreset());
        EditFragment editor = (EditFragment) shown();
        mirror(editor);
        editor.binding.exportButton.performClick();
        // The button is disabled right after the click, while the export is under way.
        assertFalse(editor.binding.exportButton.isEnabled());
        awaitToast();

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Exactly one insert into the images collection, keeping the source display name and the
        // export folder.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("reef.jpg", inserts.get(0).getContentValues().getAsString("_display_name"));
        assertEquals("Pictures/DivetruExported", inserts.get(0).getContentValues().getAsString("relative_path"));
        // The first update clears is_pending, which publishes the finished row.
        assertEquals(Boolean.FALSE, resolver.getUpdateStatements().get(0).getContentValues().getAsBoolean("is_pending"));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // The saved image keeps the 40 by 30 size, since mirroring doesn't change dimensions.
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // A new MediaLibrary instance, rather than activity.mediaLibrary, so the check covers what
        // the export persisted.
        MediaManager.Media reloaded = new MediaLibrary(activity).mediaMap.get(media.getId());
        assertEquals(row.toString(), MediaManager.Media.getSavedUriString(reloaded));
        // MIRROR 1 is the mirrored state set by the single toggle.
        assertEquals(1, reloaded.getPreset().getValue(CropRoter.RotSlider.MIRROR));

        activity.openMedia(reloaded, reloaded.getPreset());
        editor = (EditFragment) shown();
        // Toggling again brings this edit back to MIRROR 0.
        mirror(editor);
        // A long press saves a second entry: the new last entry gets row 2 and MIRROR 0, while the
        // first entry keeps MIRROR 1.
        editor.binding.exportButton.performLongClick();
        awaitToast();
        MediaLibrary library = new MediaLibrary(activity);
        assertEquals(2, library.mediaMap.size());
        MediaManager.Media change = library.mediaMap.lastEntry().getValue();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", MediaManager.Media.getSavedUriString(change));
        assertEquals(0, change.getPreset().getValue(CropRoter.RotSlider.MIRROR));
        assertEquals(1, library.mediaMap.get(media.getId()).getPreset().getValue(CropRoter.RotSlider.MIRROR));
    }

    @Test
    public void examplesSaveToLibraryImportsItWithItsEdit() throws Exception {
        // The deep link opens the editor directly on example 1, with an empty library.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("divetru://pre_launch/1"))).setup().get();
        EditFragment editor = (EditFragment) shown();
        mirror(editor);
        // On an example, Save opens a dialog instead of exporting straight away.
        editor.binding.exportButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.stock_export_button);
        // The dialog's button is enabled once the edit is rendered for its preview.
        for (int i = 0; i < 100 && !save.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save.performClick();
        awaitToast();

        MediaLibrary library = new MediaLibrary(activity);
        // Saving imports the example as the library's only entry, with its mirror edit and a saved
        // URI.
        assertEquals(1, library.mediaMap.size());
        MediaManager.Media example = library.mediaMap.firstEntry().getValue();
        assertEquals("DiveTru_example.jpg", MediaManager.Media.getName(example));
        assertEquals(1, example.getPreset().getValue(CropRoter.RotSlider.MIRROR));
        assertNotNull(MediaManager.Media.getSavedUriString(example));
        assertFalse(dialog.isShowing());
    }
}
