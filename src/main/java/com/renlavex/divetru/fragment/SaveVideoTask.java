/*
 * Finishes an export once the video has been written to uri. It first dismisses the progress
 * dialog. On the share path it re-enables the export button, reopens the video and deletes the
 * output at uri. On the save path it publishes the output and records its URI and the preset on a
 * media entry, which is a fresh entry when isNew is set. It then persists and sorts the library,
 * confirms with a toast, may request a Play in-app review at most once per 46 hours, and finally
 * leaves the edit screen.
 */
package com.renlavex.divetru.fragment;

import binding.EditBinding;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.media.pipeline.PromoPreferences;
import core.ReviewPromptListener;
import app.media.pipeline.TaggedHolder;
import app.dispatch.DispatchTask;
import errors.ReviewErrors;
import lifecycle.LifecycleHostFragment;
import playcore.Logger;
import playcore.ServiceClient;
import playcore.ServiceRequest;
import app.feedback2.FeedbackHelpers;
import review.RequestReviewCall;
import app.review.ReviewSession;
import tasks.TaskFactory;
import tasks.CompleteListener;
import tasks.ListenerEntry;
import tasks.PendingTask;
import tasks.StopCallback;
import tasks.TaskSource;
import tasks.TaskThreads;
import export.ExportRequest;
import support.MainThreadExecutor;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.play.core.review.ReviewException;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

public final class SaveVideoTask implements Runnable {

    /**
     * host.first holds the ExportRequest whose fragment is the EditFragment being exported; both
     * branches reach the fragment through it.
     */
    public final DispatchTask host;

    /**
     * Dismissed at the very start of run, before either branch does any work.
     */
    public final F1_2 dialog;
    /**
     * True selects the share branch, which deletes the output; false selects the save branch,
     * which publishes it.
     */
    public final boolean isShare;
    public final Marker2 activityRef;
    /**
     * The output written by the export; the save branch publishes it under this URI or, below Q,
     * under the renamed file's URI.
     */
    public final Uri uri;
    /**
     * Copied into the media entry's preset and the fragment's savedPreset once saving succeeds.
     */
    public final Preset preset;
    /**
     * When true, the save goes to a new media entry with a fresh id, and the existing entry and
     * its earlier saved file stay untouched.
     */
    public final boolean isNew;

    public SaveVideoTask(DispatchTask host, F1_2 dialog, boolean isShare, Marker2 activityRef, Uri uri, Preset preset, boolean isNew) {
        this.host = host;
        this.dialog = dialog;
        this.isShare = isShare;
        this.activityRef = activityRef;
        this.uri = uri;
        this.preset = preset;
        this.isNew = isNew;
    }

    @Override
    public final void run() {
        // Local copy because the pre-Q path replaces it with the renamed file's URI while the
        // field stays final.
        Uri uri = this.uri;
        ((AlertDialog) dialog.q).dismiss();
        if (isShare) {
            // When the binding is null the button and reopen steps are skipped, but the output is
            // still deleted below.
            EditBinding editBinding = ((EditFragment) ((ExportRequest) host.first).fragment).binding;
            if (editBinding != null) {
                editBinding.exportButton.setEnabled(true);
                ((EditFragment) ((ExportRequest) host.first).fragment).reopenVideo();
            }
            MainActivity activity = (MainActivity) activityRef;
            MediaLibrary.delete(activity, uri);
        } else {
            EditFragment fragment = (EditFragment) ((ExportRequest) host.first).fragment;
            long mediaId = fragment.mediaId;
            MainActivity activity = (MainActivity) fragment.requireActivity();
            MediaLibrary library = activity.mediaLibrary;
            TreeMap mediaMap = library.mediaMap;
            MediaManager.Media media = (MediaManager.Media) mediaMap.get(mediaId);
            // The fragment's mediaId must exist in the library; a missing id fails hard instead of
            // saving into nothing.
            if (media == null) {
                throw new RuntimeException("Can't find id in mediaMap " + mediaId);
            }
            if (isNew) {
                // The new entry gets the next id and a unique name based on the original's name,
                // and keeps the original's import URI, import date and video flag; its empty
                // preset is filled in below.
                media = new MediaManager.Media(library.nextId(),
                        MediaLibrary.uniqueExportName(MediaManager.Media.nameOf(media)),
                        media.getImportUri(),
                        new Preset(),
                        MediaManager.Media.importDateOf(media),
                        MediaManager.Media.isVideoOf(media));
            } else if (MediaManager.Media.savedUriStringOf(media) != null) {
                // Only for an existing entry that already has a saved URI: the query checks
                // whether that earlier output still resolves.
                Cursor cursor = activity.getContentResolver()
                        .query(Uri.parse(MediaManager.Media.savedUriStringOf(media)), null, null, null, null);
                // The earlier output still exists, so it is deleted and the new one takes its
                // place; a SecurityException is only logged, and that file is left behind.
                if (cursor != null && cursor.getCount() >= 1) {
                    // Replace the previously saved file
                    try {
                        MediaLibrary.delete(activity, Uri.parse(MediaManager.Media.savedUriStringOf(media)));
                    } catch (SecurityException e) {
                        FeedbackHelpers.logInfo("Seems to have lost ownership of previous saved video");
                    }
                } else {
                    // The earlier output is gone, so the exception is recorded rather than thrown,
                    // and the stale URI is cleared before the new one is set.
                    FeedbackHelpers.recordException(new RuntimeException(
                            "Fixing deleted saved video: " + MediaManager.Media.savedUriStringOf(media)));
                    MediaManager.Media.setSavedUriString(media, null);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            String name = MediaManager.Media.nameOf(media);
            int sdk = Build.VERSION.SDK_INT;
            // On Q and later uri is updated in place through the ContentResolver: clearing
            // is_pending publishes it and the URI stays the same.
            if (sdk >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put("is_pending", Boolean.FALSE);
                activity.getContentResolver().update(uri, values, null, null);
            } else {
                // Below Q uri is treated as a file path and moved into the export directory under
                // a unique name; a failed rename aborts the save.
                File file = new File(uri.getPath());
                File target = new File(MediaLibrary.getExportDirectory(), MediaLibrary.uniqueExportName(name));
                if (!file.renameTo(target)) {
                    throw new RuntimeException("Can't rename " + file + " to " + target);
                }
                uri = Uri.fromFile(target);
                if (sdk >= Build.VERSION_CODES.Q) {
                    throw new RuntimeException("SDK_INT >= Q");
                }
                // The media scanner is told about the moved file so it becomes visible at its new
                // location.
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            }
            // The URI recorded is always the final one, which is the renamed file's URI on older
            // releases.
            MediaManager.Media.setSavedUriString(media, uri.toString());
            // Fills the entry's existing preset in place; for a new entry this replaces the empty
            // preset it was created with.
            MediaManager.Media.presetOf(media).replaceWith(preset);
            media.setLastModifiedDate(new Date());
            // Only a new entry is inserted into the map; an existing one was changed in place and
            // is already there.
            if (isNew) {
                mediaMap.put(MediaManager.Media.idOf(media), media);
            }
            // Persisted before sorting, so both steps see the updated entry.
            library.saveMedia();
            library.sortMedia();
            fragment.savedPreset.replaceWith(preset);
            Toast.makeText(fragment.requireContext(), 2131755301, Toast.LENGTH_SHORT).show();
            fragment.onExportSaved();
            if (fragment.reviewPreference.isEnabled()) {
                TaggedHolder prompter = ((MainActivity) fragment.getActivity()).reviewPrompter;
                Date now = Calendar.getInstance().getTime();
                // A missing key reads as 0, the epoch, so the first save with reviews enabled
                // always passes the time check below.
                long lastPromptTime = ((PromoPreferences) prompter.third).prefs
                        .getLong("last_review_prompt_time", 0L);
                Date lastPrompt = new Date(lastPromptTime);
                // At most one review prompt every 46 hours
                if (now.getTime() > lastPrompt.getTime() + 165600000L) {
                    ReviewSession client = (ReviewSession) ((F1_2) prompter.first).p;
                    Logger logger = ReviewSession.logger;
                    logger.info("requestInAppReview (%s)", new Object[]{client.packageName});
                    ServiceClient service = client.service;
                    PendingTask task;
                    // Without a service, a failed task is built whose ReviewException carries
                    // status code -1 and an error message looked up for key -1; the detail text is
                    // empty when that key is absent.
                    if (service == null) {
                        Object[] args = new Object[0];
                        if (Log.isLoggable("PlayCore", Log.ERROR)) {
                            Log.e("PlayCore",
                                    Logger.format(logger.tag, "Play Store app is either not installed or not the official version",
                                    args));
                        }
                        Locale locale = Locale.getDefault();
                        Integer code = -1;
                        HashMap messages = ReviewErrors.messages;
                        Integer key = -1;
                        String message = String.format(locale, "Review Error(%d): %s", code,
                                !messages.containsKey(key) ? ""
                                : (String) messages.get(key)
                                + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                + ReviewErrors.anchors.get(key) + ")");
                        Status status = new Status(-1, message, null, null);
                        task = TaskFactory.failed(new ReviewException(status));
                    } else {
                        // With a service, the review call is posted to the service's handler, and
                        // the returned task completes later through the shared TaskSource.
                        TaskSource source = new TaskSource();
                        RequestReviewCall call = new RequestReviewCall(client, source, source);
                        ServiceRequest request = new ServiceRequest(service, source, source, call);
                        service.handler().post(request);
                        task = source.task;
                    }
                    AppCompatActivity reviewActivity = (MainActivity) prompter.second;
                    // The listener receives the prompter and this run's time, and the entry makes
                    // it run on the main thread when the task completes.
                    ReviewPromptListener listener = new ReviewPromptListener(prompter, 2, now);
                    MainThreadExecutor executor = TaskThreads.MAIN_THREAD;
                    ListenerEntry entry = new ListenerEntry((Executor) executor, (CompleteListener) listener);
                    task.listeners.add(entry);
                    // The lifecycle host fragment is found through the weak cache first, then by
                    // its tag; otherwise a new one is added with commitAllowingStateLoss, and the
                    // result is cached for this activity.
                    WeakHashMap fragments = LifecycleHostFragment.fragmentsByActivity;
                    Reference reference = (WeakReference) fragments.get(reviewActivity);
                    LifecycleHostFragment lifecycleFragment;
                    if (reference == null || (lifecycleFragment = (LifecycleHostFragment) reference.get()) == null) {
                        try {
                            lifecycleFragment = (LifecycleHostFragment) reviewActivity.getSupportFragmentManager().findFragmentByTag("SupportLifecycleFragmentImpl");
                        } catch (ClassCastException e) {
                            throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                                    e);
                        }
                        // A new host is also added when the found one has its z flag set.
                        if (lifecycleFragment == null || lifecycleFragment.z) {
                            lifecycleFragment = new LifecycleHostFragment();
                            androidx.fragment.app.FragmentManager fragmentManager = reviewActivity.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(lifecycleFragment, "SupportLifecycleFragmentImpl");
                            transaction.commitAllowingStateLoss();
                        }
                        fragments.put(reviewActivity, new WeakReference<>(lifecycleFragment));
                    }
                    StopCallback stopCallback;
                    // The lookup of an existing StopCallback and the creation of a new one both
                    // run while locked on the host fragment.
                    synchronized (lifecycleFragment) {
                        stopCallback = StopCallback.class.cast(lifecycleFragment.callbacks.get("TaskOnStopCallback"));
                        if (stopCallback == null) {
                            stopCallback = new StopCallback(lifecycleFragment);
                        }
                    }
                    // The entry is registered on the stop callback before the task's listeners are
                    // notified.
                    stopCallback.add(entry);
                    task.notifyListeners();
                }
            }
            // The back callback is disabled first so that onBackPressed skips it and falls through
            // to the default back handling.
            fragment.backCallback.setEnabled(false);
            fragment.requireActivity().onBackPressed();
        }
    }
}
