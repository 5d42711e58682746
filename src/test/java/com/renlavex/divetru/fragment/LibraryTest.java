/*
 * Robolectric test of the library grid, plus static helpers that ImportTest also uses. The start
 * helper skips the intro and starts MainActivity; library and cell reach the grid and its view
 * holders; jpeg writes a small picture to a file URI; and add stores an entry in the activity's
 * library. The test fills the library through one activity, starts a second one and checks the
 * grid it builds. It then checks a rebind race and that a tap opens the editor.
 */
package com.renlavex.divetru.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library screen: the grid shows each library entry with its badges after a new start, the empty state
 * shows with no media, and a tap opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Holds the JPEG files that jpeg writes for each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A start past the intro, as every start after the first. */
    static MainActivity start() {
        // commit writes the flag synchronously, so the activity built next already skips the
        // intro.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("show_intro", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the library is on screen when the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LibraryFragment library(MainActivity activity) {
        // The cast only holds once start has put the library in the container.
        return (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The grid cell at position (0 and 1 are the add image / add video cells). */
    static MediaViewHolder cell(LibraryFragment fragment, int position) {
        // The list is measured and laid out at an exact 1080 by 4000 so its view holders exist;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        RecyclerView list = fragment.binding.mediaList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return (MediaViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static Uri jpeg(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 ARGB bitmap compressed to JPEG at quality 90 gives a real, decodable
            // image.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    static MediaManager.Media add(MainActivity activity, String name, Uri uri, long time, boolean isVideo) {
        // The id is taken from the activity's own library, and the preset is a new default one.
        MediaManager.Media media = new MediaManager.Media(activity.mediaLibrary.nextId(), name, uri, new Preset(), new Date(time), isVideo);
        activity.mediaLibrary.addMedia(media, null);
        return media;
    }

    @Test
    public void gridShowsEntriesWithBadgesAfterRestartAndTapOpensEditor() throws Exception {
        MainActivity first = start();
        LibraryFragment empty = library(first);
        // With no media the empty group shows, though the adapter still holds the two add cells.
        assertEquals(View.VISIBLE, empty.binding.emptyGroup.getVisibility());
        assertEquals(View.GONE, empty.binding.libraryGroup.getVisibility());
        assertEquals(2, empty.adapter.getItemCount());

        MediaManager.Media image = add(first, "reef.jpg", jpeg(temp.getRoot(), "reef.jpg"), 1000, false);
        MediaManager.Media video = new MediaManager.Media(first.mediaLibrary.nextId(), "dive.mp4",
                Uri.fromFile(new File(temp.getRoot(), "dive.mp4")), new Preset(), new Date(2000), true);
        // The video is given a saved export URI, and the assertions below expect its edited badge
        // to show.
        MediaManager.Media.setSavedUriString(video, jpeg(temp.getRoot(), "dive_export.jpg").toString());
        first.mediaLibrary.addMedia(video, null);

        // A second start reads the two entries back: the grid shows them after the two add cells,
        // four items in all.
        LibraryFragment fragment = library(start());
        assertEquals(View.GONE, fragment.binding.emptyGroup.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.libraryGroup.getVisibility());
        assertEquals(4, fragment.adapter.getItemCount());
        MediaViewHolder imageCell = null;
        MediaViewHolder videoCell = null;
        // The order of positions 2 and 3 is not assumed; holders are matched to entries by id.
        for (int position = 2; position < 4; position++) {
            MediaViewHolder holder = cell(fragment, position);
            assertNotNull(holder.media);
            if (holder.media.getId() == image.getId()) {
                imageCell = holder;
            } else if (holder.media.getId() == video.getId()) {
                videoCell = holder;
            }
        }
        // Only the video shows the video icon and the edited badge; the plain image shows neither.
        assertEquals(View.GONE, ((View) imageCell.binding.videoIcon).getVisibility());
        assertEquals(View.GONE, ((View) imageCell.binding.editedBadge).getVisibility());
        assertEquals(View.VISIBLE, ((View) videoCell.binding.videoIcon).getVisibility());
        assertEquals(View.VISIBLE, ((View) videoCell.binding.editedBadge).getVisibility());

        // A media cell rebound to an add cell while its thumbnail loads keeps the add cell's icon.
        ImageView thumbnail = imageCell.binding.thumbnail;
        // Binding to its own position starts the thumbnail load, and rebinding at once to position
        // 0 turns the holder into the add image cell. Twenty rounds of 50 ms give the late load
        // about 1 s to land.
        fragment.adapter.onBindViewHolder(imageCell, imageCell.getAdapterPosition());
        fragment.adapter.onBindViewHolder(imageCell, 0);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The add cell's icon must still be shown, not the picture that loaded for the old
        // binding.
        assertEquals(((ActionItem) fragment.adapter.itemList.get(0)).icon, thumbnail.getDrawable());
        // Rebinding to the media position lets the tap below open that entry.
        fragment.adapter.onBindViewHolder(imageCell, imageCell.getAdapterPosition());

        ((View) imageCell.binding.thumbnail).performClick();
        // Runs the posted screen change before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = (MainActivity) fragment.requireActivity();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof EditFragment);
    }
}
