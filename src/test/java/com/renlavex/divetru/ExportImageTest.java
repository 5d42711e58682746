package com.renlavex.divetru;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image export (issue 10): MainActivity.saveExportedImage writes a JPEG row under Pictures/DivetruExported and keeps
 * the saved URI and preset in the library; saving as a change adds a second entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImageTest {
    @Test
    public void exportWritesJpegRowAndUpdatesLibrary() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        MediaManager.Media media = new MediaManager.Media(activity.mediaManager.nextId(), "reef.jpg",
                Uri.parse("file:///sdcard/reef.jpg"), new Preset(), new Date(0), false);
        activity.mediaManager.addMedia(media, null);
        Preset edited = new Preset();
        edited.setSlider("contrast", 30);

        activity.saveExportedImage(media.getId(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), edited, false);

        Uri row = Uri.parse(MediaManager.Media.getSavedUriString(media));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), row.toString().substring(0, row.toString().lastIndexOf('/')));
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("reef.jpg", values.getAsString("_display_name"));
        assertEquals("Pictures/DivetruExported", values.getAsString("relative_path"));
        assertEquals(Boolean.FALSE, resolver.getUpdateStatements().get(0).getContentValues().getAsBoolean("is_pending"));

        MediaManager.Media reloaded = new MediaLibrary(activity).mediaMap.get(media.getId());
        assertEquals(row.toString(), MediaManager.Media.getSavedUriString(reloaded));
        assertEquals(edited, reloaded.getPreset());
        assertNotEquals(new Date(0), reloaded.getLastModifiedDate());

        activity.saveExportedImage(media.getId(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new Preset(), true);
        MediaLibrary library = new MediaLibrary(activity);
        assertEquals(2, library.mediaMap.size());
        MediaManager.Media change = library.mediaMap.lastEntry().getValue();
        assertNotEquals(media.getId(), change.getId());
        assertNotNull(MediaManager.Media.getSavedUriString(change));
        assertNotEquals(row.toString(), MediaManager.Media.getSavedUriString(change));
        assertEquals(edited, library.mediaMap.get(media.getId()).getPreset());
        assertEquals(2, resolver.getInsertStatements().size());
    }
}
