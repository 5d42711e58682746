/*
 * Click listener for three dialog buttons, chosen by the constructor that built it. The
 * constructors differ only in argument order and set mode 0, 1 or 2. payload holds a
 * PromoPreferences for modes 0 and 1 and a list of media for mode 2. Mode 0 records that feedback
 * was given and opens this app's store page. Mode 1 may show the pitch screen with the WM hint.
 * Mode 2 removes the listed media from the library and deletes their imported files when no other
 * media uses them. All three modes dismiss the dialog.
 */
package app.feedback;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.PitchFragment;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import loader.Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class DialogActionListener implements View.OnClickListener {
    public final int mode;
    public final Object payload;
    public final AppCompatActivity activity;
    public final AlertDialog dialog;

    public DialogActionListener(PromoPreferences settings, AppCompatActivity activity, AlertDialog dialog) { this.mode = 0; this.payload = settings; this.activity = activity; this.dialog = dialog; }

    public DialogActionListener(AlertDialog dialog, PromoPreferences settings, AppCompatActivity activity) { this.mode = 1; this.dialog = dialog; this.payload = settings; this.activity = activity; }

    public DialogActionListener(AppCompatActivity activity, ArrayList mediaList, AlertDialog dialog) { this.mode = 2; this.activity = activity; this.payload = mediaList; this.dialog = dialog; }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: feedbackButtonListener(v); break;
            case 1: resultListener(v); break;
            default: deleteOriginalProposalListener(v); break;
        }
    }
    private void feedbackButtonListener(View v) {
        Analytics.logEvent("review_button");
        SharedPreferences prefs = ((PromoPreferences)this.payload).prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes the flag in the background, so the click does not wait on disk.
        editor.putBoolean("is_feedback_already_done", true).apply();
        AppCompatActivity activity = this.activity;
        String BASE_URL = "market://details?id=";
        String packageName = activity.getPackageName();
        // The market scheme followed by this app's own package name points the view intent at this
        // app's store listing.
        Uri uri = Uri.parse(BASE_URL + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        this.dialog.dismiss();
    }
    private void resultListener(View v) {
        // Dismissed before the check, so the dialog closes whichever way the check goes.
        this.dialog.dismiss();
        PromoPreferences promoPreferences = (PromoPreferences)this.payload;
        // The pitch screen is shown when the preferences are not busy, or when hasWmPromoOnly
        // holds; for example, busy with no WM-only promo shows nothing.
        if (!promoPreferences.isBusy() || promoPreferences.hasWmPromoOnly()) {
            ((MainActivity)this.activity).showPitchFragment(PitchFragment.Hint.WM);
        }
    }
    private void deleteOriginalProposalListener(View v) {
        // Used as a flag: set to 1 when another library entry points at the same imported file,
        // and reset to 0 for each media.
        int sharedUri;
        MainActivity activity = (MainActivity)this.activity;
        MediaLibrary library = activity.mediaLibrary;
        ArrayList<MediaManager.Media> mediaList = (ArrayList<MediaManager.Media>)this.payload;
        for (MediaManager.Media media : mediaList) {
            // Read again on each pass; entries removed in earlier passes no longer count as
            // sharers.
            TreeMap<Long, MediaManager.Media> longMediaTreeMap = library.mediaMap;
            Set<Map.Entry<Long, MediaManager.Media>> set = longMediaTreeMap.entrySet();

            sharedUri = 0;

            // The imported file is kept while another media still uses it
            Iterator<Map.Entry<Long, MediaManager.Media>> it = set.iterator();
            while (true) {
                if (!it.hasNext()) { break; }

                Map.Entry<Long, MediaManager.Media> entry = it.next();
                MediaManager.Media other = entry.getValue();
                // Two entries share a file when their imported URI strings are equal; the same
                // entry is recognised by its id and skipped, so a media never counts as sharing
                // with itself.
                if (MediaManager.Media.getImportedUriString(other).equals(MediaManager.Media.getImportedUriString(media))) {
                    long otherId = entry.getKey();
                    long mediaId = MediaManager.Media.getId(media);
                    if (otherId != mediaId) {
                        sharedUri = 1;
                        break;
                    }
                }
            }
            Uri importedUri = media.getImportUri();
            // Only a file that no other media uses is deleted. A failed delete is logged with its
            // URI and recorded, and the media is still removed from the library.
            if (sharedUri == 0) {
                try {
                    ContentResolver contentResolver = activity.getContentResolver();
                    contentResolver.delete(importedUri, null, null);
                } catch (Exception e) {
                    String message = "Was trying to delete: " + importedUri;
                    FeedbackHelpers.logInfo(message);
                    FeedbackHelpers.recordException(e);
                }
            }
            // Removed by id, and the returned entry is compared by identity with the listed media.
            // A mismatch, including null when the id was absent, is recorded as an exception
            // without stopping the loop.
            MediaManager.Media removedMedia = longMediaTreeMap.remove(Long.valueOf(MediaManager.Media.getId(media)));
            if (removedMedia != media) {
                StringBuilder sbm = new StringBuilder("Removed media doesn't match expectation. Removed:\n");
                sbm.append(removedMedia);
                String msg = sbm.append("\nbut expected:\n").append(media).toString();
                FeedbackHelpers.recordException(new RuntimeException(msg));
            }
        }
        // Saved and re-sorted once after the whole list rather than once per media, then the
        // activity's pending actions run.
        library.saveMedia();
        library.sortMedia();
        activity.runPendingActions();
        this.dialog.dismiss();
    }
}
