/*
 * Performs one of three jobs chosen by action. Action 1 decodes a byte payload into a shared map.
 * Action 0 imports picked media into the library, and this is the job the four-argument
 * constructor sets up. Any other value sends an upload target under a sync guard. The Object
 * fields are cast differently in each case, so the constructor arguments must have the types that
 * case expects. In the import job, code is the picker request code. In the upload job, code is the
 * attempt number and extra is a Runnable that runs at the end.
 */
package com.renlavex.divetru.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Pair;
import android.widget.Toast;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.io.IOException;
import java.util.Map;

import decoder.DecoderFactory;
import app.feedback2.FeedbackHelpers;
import loader.Analytics;
import app.media.pipeline.DelayedTask;
import app.media.pipeline.PromoPreferences;
import result.DecodeResult;
import store.EventQueue;
import store.GuardedEventQueue;
import sync.SyncGuard;
import transport.TransportTarget;
import upload.UploadWorker;

public final class ImportRunnable implements Runnable {
    // Selects which of the shared tasks this runnable performs
    public final int action;
    public final Object owner;
    public final int code;
    public final Object payload;
    public final Object extra;

    /**
     * Builds the import job. Here code is the picker request code and extra is the result Intent.
     */
    public ImportRunnable(LibraryFragment owner, int code, PromoPreferences payload, Intent extra) {
        this.action = 0;
        this.owner = owner;
        this.code = code;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                DecoderFactory decoderFactory = (DecoderFactory) this.owner;
                byte[] data = (byte[]) this.payload;
                int index = this.code;
                Map results = (Map) this.extra;
                // The result is stored under its header key, so a later result with the same key
                // replaces the earlier one. The put is made while holding the map's lock.
                DecodeResult decoded = decoderFactory.decode(index, data);
                synchronized (results) {
                    results.put(decoded.header.key, decoded);
                }
                return;
            case 0:
                PromoPreferences settings = (PromoPreferences) this.payload;
                Intent intent = (Intent) this.extra;
                LibraryFragment fragment = (LibraryFragment) this.owner;
                // is_video is logged true only for code 102, but below, every code other than 100
                // is imported as a video.
                Analytics.logEvent("import", Pair.create("is_video", this.code == 102));
                try {
                    Preset preset = new Preset(settings);
                    MainActivity activity = (MainActivity) fragment.requireActivity();
                    // A single pick arrives through getData() and is opened right away with
                    // openMedia. A multiple pick arrives as ClipData; each item is imported
                    // without opening any media, and one adapter refresh follows.
                    if (intent.getData() != null) {
                        // For image requests, if handleUnexpectedVideo returns true the job ends
                        // here with nothing imported or opened.
                        if (this.code == 100 && LibraryFragment.handleUnexpectedVideo((MainActivity) fragment.requireActivity(), intent.getData())) {
                            return;
                        }
                        MediaManager.Media media;
                        if (this.code == 100) {
                            media = activity.importImage(intent.getData(), preset);
                        } else {
                            media = activity.importVideo(intent.getData(), preset);
                        }
                        ((MainActivity) fragment.getActivity()).openMedia(media, preset);
                        return;
                    }
                    int i = 0;
                    while (i < intent.getClipData().getItemCount()) {
                        Uri uri = intent.getClipData().getItemAt(i).getUri();
                        // Each item is checked on its own. When handleUnexpectedVideo returns true, the
                        // method returns at once: items already imported stay, and the adapter
                        // call after the loop is skipped.
                        if (this.code == 100
                                && LibraryFragment.handleUnexpectedVideo((MainActivity) fragment.requireActivity(), uri)) {
                            return;
                        }
                        if (this.code == 100) {
                            activity.importImage(uri, preset);
                        } else {
                            activity.importVideo(uri, preset);
                        }
                        i++;
                    }
                    fragment.adapter.refresh();
                } catch (IOException e) {
                    FeedbackHelpers.recordException(e);
                    Toast.makeText(fragment.requireContext(), 2131755126, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                TransportTarget target = (TransportTarget) this.payload;
                int attempt = this.code;
                Runnable nextTask = (Runnable) this.extra;
                UploadWorker worker = (UploadWorker) this.owner;
                SyncGuard guard = worker.guard;
                try {
                    EventQueue queue = worker.store;
                    ((GuardedEventQueue) guard).runLocked(new DelayedTask(20, queue));
                    NetworkInfo info = ((ConnectivityManager) worker.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // With no active or connected network, an ImportCallback runs under the guard
                    // in place of the upload. Only when connected is upload called with attempt.
                    if (info == null || !info.isConnected()) {
                        ((GuardedEventQueue) guard).runLocked(new ImportCallback(worker, attempt, target));
                    } else {
                        worker.upload(target, attempt);
                    }
                } catch (SynchronizationException e) {
                    // A SynchronizationException reschedules the same target with attempt + 1. For
                    // example, attempt 3 is rescheduled as 4.
                    worker.scheduler.schedule(target, attempt + 1, false);
                    return;
                } finally {
                    // finally runs nextTask on every exit, including the return in the catch block
                    // and any exception not caught here.
                    nextTask.run();
                }
        }
    }

    public ImportRunnable(Object owner, Object payload, int code, Object extra, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
        this.code = code;
        this.extra = extra;
    }
}
