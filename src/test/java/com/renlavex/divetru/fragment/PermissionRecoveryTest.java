package com.renlavex.divetru.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.renlavex.divetru.fragment.LibraryTest.library;
import static com.renlavex.divetru.fragment.LibraryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recovering lost folder access (issue 6): settings info button, the folder pick and its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PermissionRecoveryTest {
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    @Test
    public void infoButtonPicksFolderAndResultRunsPendingActions() {
        MainActivity activity = start();
        LibraryFragment fragment = library(activity);
        fragment.binding.settingsButton.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.info_button).performClick();
        AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        assertEquals(112, pick.requestCode);
        assertTrue((pick.intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0);

        boolean[] ran = {false};
        activity.pendingActions.add((Runnable) () -> ran[0] = true);
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures%2FDiveTru-Imported");
        activity.onActivityResult(112, Activity.RESULT_OK, new Intent().setData(folder));
        assertTrue(ran[0]);
        assertEquals(folder, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
