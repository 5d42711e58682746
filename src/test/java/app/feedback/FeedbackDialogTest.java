/*
 * Drives the rating dialog through the real main activity under Robolectric. Each test seeds the
 * "settings" preferences, starts the library screen, clicks through stars, buttons and dialogs,
 * then checks the preferences, the started intent and the stored Firestore document. The
 * three-star path sends written feedback, and the five-star path opens the store listing. The
 * resume path checks when a resumed library asks by itself: at least two library entries,
 * flag_for_feedback set, seven days since the last ask, and no feedback given yet. Steps that post
 * work idle the main looper so that work has run before the asserts.
 */
package app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.feedback2.FeedbackHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.google.firebase.firestore.FirebaseFirestore;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * The preferences file the tests seed and check the feedback flags in, opened in mode 0
     * (private); each call reopens it by name.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /** Starts on the library screen (intro already seen). */
    private static ActivityController<MainActivity> startLibrary() {
        // commit() writes synchronously, so the values are on disk before the activity is built
        // and starts reading them.
        settings().edit().putBoolean("show_intro", false).putBoolean("ask_for_feedback", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles the main looper so work posted during setup has run before the caller looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Library screen → settings button → feedback button; returns the feedback dialog. */
    private static AlertDialog openFromSettings(MainActivity activity) {
        activity.findViewById(R.id.settings_button).performClick();
        // Right after the click the settings dialog is the latest dialog; after the second click
        // the feedback dialog replaces it, which assertNotSame confirms so the settings dialog
        // isn't mistaken for it.
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        View feedbackButton = settingsDialog.findViewById(R.id.feedback_button);
        assertEquals(View.VISIBLE, feedbackButton.getVisibility());
        feedbackButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(settingsDialog, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void threeStarsAndMessageStoreFeedbackDocument() {
        MainActivity activity = startLibrary().get();
        AlertDialog dialog = openFromSettings(activity);
        // The send button is the dialog's positive button; it stays hidden until a star is picked.
        Button send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, send.getVisibility());

        // Three stars opens the written section and shows send, still disabled because both fields
        // are empty.
        dialog.findViewById(R.id.feedback_star_3).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_missing_stuff_section).getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.feedback_missing_stuff)).setText("More filters please");
        ((EditText) dialog.findViewById(R.id.feedback_persons_to_thank)).setText("diver@example.com");
        // With message and email both filled, send becomes enabled; the test doesn't check either
        // field alone.
        assertTrue(send.isEnabled());
        send.performClick();
        // Idles so the write and the dismissal posted by send have run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The same flag that the seven-day test later sets to stop the dialog from coming back.
        assertTrue(settings().getBoolean("is_feedback_already_done", false));
        // The document id is random: find it among the stand-in's stored paths, then read it back.
        String deviceId = activity.taskRunner.deviceId;
        // Stored keys look like feedback/<deviceId>/feedback/<docId>; for a key
        // feedback/abc/feedback/xyz the loop keeps xyz.
        String prefix = "feedback/" + deviceId + "/feedback/";
        String docId = null;
        // The "firestore" preferences file holds one key per stored document path, which is how
        // the random id is recovered.
        for (String path : RuntimeEnvironment.getApplication().getSharedPreferences("firestore", 0).getAll().keySet()) {
            if (path.startsWith(prefix)) {
                docId = path.substring(prefix.length());
            }
        }
        assertNotNull(docId);
        // getResult() is read at once without waiting, so the document must already be stored; the
        // result is a map of the sent fields.
        Map<?, ?> doc = (Map<?, ?>) FirebaseFirestore.getInstance(activity).collection("feedback")
                .document(deviceId).collection("feedback").document(docId).get().getResult();
        // Compared through Number so any integer type passes.
        assertEquals(3, ((Number) doc.get("stars")).intValue());
        assertEquals("More filters please", doc.get("message"));
        assertEquals("diver@example.com", doc.get("email"));
        assertTrue(doc.get("time") instanceof Number);
    }

    @Test
    public void fiveStarsOpenStoreListing() {
        MainActivity activity = startLibrary().get();
        AlertDialog dialog = openFromSettings(activity);
        // Five stars opens the review section instead of the written one.
        dialog.findViewById(R.id.feedback_star_5).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_review_section).getVisibility());
        // The review button starts the store intent, marks feedback as done and dismisses the
        // dialog.
        dialog.findViewById(R.id.feedback_close_button).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.renlavex.divetru"), intent.getData());
        assertTrue(settings().getBoolean("is_feedback_already_done", false));
        assertFalse(dialog.isShowing());
    }

    /** Sets flag_for_feedback and brings the library back to the front; true when a dialog was shown. */
    private static boolean resumeWithFlag(ActivityController<MainActivity> controller) {
        // Counts dialogs shown so far, so the result reflects only a dialog shown by this resume.
        int shown = ShadowDialog.getShownDialogs().size();
        settings().edit().putBoolean("flag_for_feedback", true).commit();
        // Pausing then resuming brings the library back to the front, which is when the flag is
        // checked.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is consumed on each resume, shown or not; the default true makes a still-set
        // flag fail.
        assertFalse(settings().getBoolean("flag_for_feedback", true));
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    @Test
    public void libraryConditionsShowDialogOnceInSevenDays() {
        ActivityController<MainActivity> controller = startLibrary();
        MediaLibrary library = controller.get().mediaLibrary;
        // nextId() hands out the new entry's id; with a single entry the library is too small to
        // ask.
        library.addMedia(new MediaManager.Media(library.nextId(), "a.jpg", Uri.parse("content://media/1"), new Preset(), new Date(), false), null);
        // One entry is not enough.
        assertFalse(resumeWithFlag(controller));

        library.addMedia(new MediaManager.Media(library.nextId(), "b.jpg", Uri.parse("content://media/2"), new Preset(), new Date(), false), null);
        assertTrue(resumeWithFlag(controller));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.feedback_star_buttons));
        // The ask time is stored when the dialog shows; it must lie within the last 60000 ms, one
        // minute.
        long asked = settings().getLong("last_asked_for_feedback", 0);
        assertTrue(asked > System.currentTimeMillis() - 60000);
        // "Not now" dismisses.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Not again within seven days; again after them, unless feedback was given.
        assertFalse(resumeWithFlag(controller));
        // Moving the ask back 6 days (6 * 86400000 ms) stays within the seven-day gap, so there is
        // no dialog.
        settings().edit().putLong("last_asked_for_feedback", asked - 6 * 86400000L).commit();
        assertFalse(resumeWithFlag(controller));
        // Eight days back passes the gap, so the dialog shows again.
        settings().edit().putLong("last_asked_for_feedback", asked - 8 * 86400000L).commit();
        assertTrue(resumeWithFlag(controller));
        // Even eight days back, is_feedback_already_done stops the dialog.
        settings().edit().putLong("last_asked_for_feedback", asked - 8 * 86400000L)
                .putBoolean("is_feedback_already_done", true).commit();
        assertFalse(resumeWithFlag(controller));
    }

    /**
     * An empty GlideModule used only for its class name; public and static, with the implicit
     * no-argument constructor.
     */
    public static class ManifestModule implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
        }
    }

    @Test
    public void glideModuleIsMadeFromItsClassName() {
        // Passes the binary name (FeedbackDialogTest$ManifestModule) and checks that an instance
        // of that class comes back.
        assertTrue(FeedbackHelpers.instantiateGlideModule(ManifestModule.class.getName()) instanceof ManifestModule);
    }
}
