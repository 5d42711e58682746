/*
 * Drives two access-recovery paths through MainActivity under Robolectric. In the first, the
 * settings dialog's info button leads to a folder-tree pick, and its result runs queued actions
 * and keeps the grant. In the second, a thumbnail load fails with SecurityException, which raises
 * a dialog, requests media permissions and refreshes the library grid. Both reuse LibraryTest's
 * start, library, add and cell helpers. They step the main looper by hand so that work posted
 * there runs before each check.
 */
package com.renlavex.divetru.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import com.renlavex.divetru.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.renlavex.divetru.fragment.LibraryTest.add;
import static com.renlavex.divetru.fragment.LibraryTest.cell;
import static com.renlavex.divetru.fragment.LibraryTest.library;
import static com.renlavex.divetru.fragment.LibraryTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recovering lost access: settings info button, the folder pick and its result; a thumbnail
 * denied by a SecurityException, the media permission request and the grid refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PermissionRecoveryTest {
    @Before
    public void setUp() {
        // Registered before each test so that any MediaPlayer the screens create can look up its
        // data source through StartApp.mediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    @Test
    public void infoButtonPicksFolderAndResultRunsPendingActions() {
        MainActivity activity = start();
        LibraryFragment fragment = library(activity);
        fragment.binding.settingsButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.info_button).performClick();
        // The info button opens a second dialog over settings; the latest dialog is that one, an
        // androidx AlertDialog.
        AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's posted work, including the picker launch, run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the launch instead of showing a picker; the test checks the tree
        // action, request code 112 and the persistable-grant flag.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        assertEquals(112, pick.requestCode);
        assertTrue((pick.intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0);

        // A one-element array lets the lambda record that it ran, since a captured local must be
        // effectively final.
        boolean[] ran = {false};
        activity.pendingActions.add((Runnable) () -> ran[0] = true);
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures%2FDiveTru-Imported");
        // Called by hand with the same code 112 to play back the picker's answer; the asserts show
        // it both runs the queued pendingActions and leaves a persisted permission on the tree
        // URI.
        activity.onActivityResult(112, Activity.RESULT_OK, new Intent().setData(folder));
        assertTrue(ran[0]);
        assertEquals(folder, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void deniedThumbnailRequestsMediaPermissionsAndResultRefreshesGrid() throws Exception {
        MainActivity first = start();
        Uri lost = Uri.parse("content://com.example.gallery/lost.jpg");
        // Every read of this URI throws SecurityException, so the thumbnail load fails the way
        // lost access does.
        shadowOf(first.getContentResolver()).registerInputStreamSupplier(lost, () -> {
            throw new SecurityException("Permission Denial: reading lost.jpg");
        });
        add(first, "lost.jpg", lost, 1000, false);
        // A second start() builds a fresh activity whose library shows the item stored through the
        // first.
        MainActivity activity = start();
        LibraryFragment fragment = library(activity);
        // Counts whole-dataset change notifications; it has to stay 0 until the permissions are
        // granted.
        int[] changed = {0};
        fragment.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        // Asking for cell 2 binds that grid position, which starts its thumbnail load.
        cell(fragment, 2);
        // Glide loads the thumbnail on a background thread and reports the failure on the main looper.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            // Polls up to 40 rounds, 50 ms apart (about 2 seconds), idling the main looper each
            // round until the denial dialog shows.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This is the platform AlertDialog tracked by ShadowAlertDialog, unlike the androidx
        // dialog in the first test.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both granular media permissions, in this order, since assertArrayEquals compares
        // position by position.
        String[] media = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(media, request.requestedPermissions);
        // Sending the request alone must not refresh the grid.
        assertEquals(0, changed[0]);
        shadowOf(activity).grantPermissions(media);
        // Robolectric delivers no result itself, so the grant is set on the shadow and the
        // callback is called with two PERMISSION_GRANTED (0) results.
        activity.onRequestPermissionsResult(request.requestCode, media, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one whole-dataset refresh follows the grant.
        assertEquals(1, changed[0]);
    }
}
