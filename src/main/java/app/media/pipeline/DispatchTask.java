/*
 * Holds a kind code plus two objects, target and payload, and on run casts them to the types that
 * kind expects and performs one action. The actions include UI updates, a batch media import,
 * provider hand-off, executor wrappers that set thread state or release permits, non-fatal crash
 * persistence, Firestore reference and target bookkeeping, and stream logging. Callers must pair
 * each kind with matching object types, or run throws ClassCastException. The instance has no
 * state besides its three final fields.
 */
package app.media.pipeline;

import app.feedback2.FeedbackHelpers;

import iterators.WrappedIterator;

import crash.CrashHandler;

import rpc.AsciiKey;
import rpc.AsciiMarshaller;
import rpc.KeyRules;
import rpc.Metadata;
import rpc.Status;

import android.app.job.JobParameters;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.EditFragmentCallbacks;
import com.renlavex.divetru.fragment.FragmentClickListener;
import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.Preset;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.firebase.firestore.core.OnlineState;
import com.google.firebase.firestore.local.QueryPurpose;
import com.google.firebase.firestore.remote.ConnectivityMonitor$NetworkStatus;
import com.google.firebase.firestore.remote.Stream$State;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import app.filter.Filter;
import app.libraries.TaggedHolder;
import components.ComponentFactory;
import loader.Analytics;
import tasks.TaskSource;

import state.NamedTarget;

import transport.TransportService;

import query.QueryTarget;

import local.TargetInfo;

// Runnable whose action is selected by kind.
public final class DispatchTask implements Runnable {
    /**
     * Chooses the case in run; any value without its own case takes the default, semaphore-release
     * path.
     */
    public final int kind;
    /**
     * Usually the value being delivered or the work to run, such as a Runnable, Callable, Bitmap,
     * Uri list or status.
     */
    public final Object payload;
    /**
     * Usually the object acted on, such as an executor, listener, fragment, store or activity.
     */
    public final Object target;

    /**
     * Fixes kind 2, whose case reads the activity from payload and the dialog holder from target.
     */
    public DispatchTask(MainActivity activity, F1_2 dialogHolder) {
        this.kind = 2;
        this.payload = activity;
        this.target = dialogHolder;
    }

    /**
     * Used by kind 6. Locking on the set keeps delivery atomic. While its values list is still
     * null the provider is queued in pending, and otherwise it is resolved at once with get() and
     * its value is added.
     */
    private void deliverResult() {
        synchronized (((lazy.LazySet) this.target)) {
            lazy.LazySet lazySet = (lazy.LazySet) this.target;
            inject.Provider result = (inject.Provider) this.payload;

            if (lazySet.values == null) {
                lazySet.pending.add(result);
            } else {
                lazySet.values.add(result.get());
            }
        }
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                ((F1_2) this.target).setProgress(((Integer) this.payload).intValue());
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                ArrayList<Uri> uris = (ArrayList<Uri>) this.payload;

                activity.getClass();

                // Kind 1: the counts are raised before each import, so an item that later fails is
                // still counted in logReceivedCounts.
                int videoCount = 0;
                int imageCount = 0;
                // Starts at the list size and loses one per IOException. For example, 5 URIs with
                // 1 failed import give a toast count of 4.
                int totalCount = uris.size();

                for (Uri uri : uris) {
                    try {
                        // An item is a video when its MIME type starts with "video/" or its
                        // extension is a known video one. Every other item goes down the image
                        // path.
                        if (MediaLibrary.matchesMime(activity, uri, new String[]{"video/"}, MediaLibrary.VIDEO_EXTENSIONS)) {
                            videoCount++;
                            PromoPreferences preferences = activity.settings;
                            // A fresh Preset is built for each item from the current settings.
                            Preset preset = new Preset(preferences);

                            activity.importVideo(uri, preset);
                        } else {
                            imageCount++;
                            PromoPreferences preferences = activity.settings;
                            Preset preset = new Preset(preferences);

                            activity.importImage(uri, preset);
                        }
                    } catch (IOException error) {
                        FeedbackHelpers.recordException(error);
                        Toast.makeText(activity, 2131755126, Toast.LENGTH_SHORT).show();
                        totalCount--;
                    }
                }

                activity.logReceivedCounts(imageCount, videoCount);
                Toast.makeText(activity, String.format(activity.getString(2131755152), Integer.valueOf(totalCount)), Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                // Runs the cache's cancelDownsample() first, then dismisses the holder's dialog.
                MainActivity activity = (MainActivity) this.payload;
                activity.downsampleCache.cancelDownsample();
                ((androidx.appcompat.app.AlertDialog) ((F1_2) this.target).q).dismiss();
                return;
            }
            case 3:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 4:
                ((ImageView) ((F1_2) this.target).p).setImageBitmap((Bitmap) this.payload);
                return;
            case 5: {
                lazy.OptionalProvider optionalProvider = (lazy.OptionalProvider) this.target;
                inject.Provider delegate = (inject.Provider) this.payload;

                // Kind 5: a second hand-off finds the delegate no longer EMPTY and throws.
                if (optionalProvider.delegate != lazy.OptionalProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                inject.DeferredHandler handler;
                // The handler is swapped out and the delegate stored under the provider's lock.
                // The handler is then called after the lock is released.
                synchronized (optionalProvider) {
                    inject.DeferredHandler previous = optionalProvider.handler;
                    optionalProvider.handler = null;
                    optionalProvider.delegate = delegate;
                    handler = previous;
                }

                handler.handle(delegate);
                return;
            }
            case 6:
                deliverResult();
                return;
            case 7: {
                executors.CustomThreadFactory factory = (executors.CustomThreadFactory) this.target;
                // Kind 7: the factory's priority is applied to the thread that runs the payload,
                // so the payload runs at that priority.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy policy = factory.policy;
                // A null policy leaves the thread's current StrictMode policy unchanged.
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                ((Runnable) this.payload).run();
                return;
            }
            case 8: {
                Callable callable = (Callable) this.target;
                TaggedHolder holder = (TaggedHolder) this.payload;

                // Kind 8: the callable's value or its exception goes into the result holder, so
                // nothing is thrown from run.
                executors.SettableResult resultHolder = (executors.SettableResult) holder.value;
                try {
                    resultHolder.set(callable.call());
                } catch (Exception error) {
                    resultHolder.setException(error);
                }

                return;
            }
            case 9:
                ((com.google.firebase.crashlytics.internal.common.a_2) this.target).c((String) this.payload, Boolean.valueOf(false));
                return;
            case 10: {
                com.google.firebase.crashlytics.internal.common.a_2 controller = ((crash.CrashlyticsController) this.target).controller;
                Exception error = (Exception) this.payload;
                Thread thread = Thread.currentThread();

                controller.getClass();

                long now = System.currentTimeMillis();

                CrashHandler crashHandler = controller.n;
                // Nothing is written while the crash handler reports that it is already handling.
                if (crashHandler != null && crashHandler.handling.get()) {
                    return;
                }

                // Converts milliseconds to whole seconds by integer division, so 12,345 ms gives
                // 12.
                long timestamp = now / 1000;
                String sessionId = controller.e();
                // With no session id the event is dropped and only a warning is logged.
                if (sessionId == null) {
                    Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    return;
                }

                DataFetcherFactory factory = controller.m;
                factory.getClass();

                String message = "Persisting non-fatal event for session ".concat(sessionId);

                // The message is built for every event but printed only when verbose logging is on.
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", message, null);
                }

                // Persists the exception with the current thread and type "error"; the last
                // argument is false.
                factory.persistEvent(error, thread, sessionId, "error", timestamp, false);
                return;
            }
            case 11: {
                NamedTarget namedTarget = (NamedTarget) this.target;
                String name = (String) namedTarget.name;
                listeners.ValuesReceiver receiver = (listeners.ValuesReceiver) namedTarget.receiver;

                // Kind 11: forwards the target's name and the payload list to the target's
                // receiver.
                receiver.receive(name, (List) this.payload);
                return;
            }
            case 12: {
                EditFragment fragment = (EditFragment) this.target;
                Context context = (Context) this.payload;
                // Kind 12: the info text starts as input width 'x' height, for example
                // "1920x1080".
                int width = fragment.renderer.inputTexture.width;
                int height = fragment.renderer.inputTexture.height;
                StringBuilder sb = new StringBuilder();
                sb.append(width);
                sb.append('x');
                sb.append(height);
                Crop crop = fragment.preset.getCrop();

                if (crop != null) {
                    // The crop fraction is scaled by the input width; for example, a cropX of 0.5
                    // on width 1920 gives 960.
                    int cropW = (int) (crop.cropX * (float) width);
                    int cropH = (int) (crop.cropY * (float) width);

                    // The " cropped to" part is added only when the computed size differs from the
                    // input size.
                    if (cropW != width || cropH != height) {
                        sb.append(" cropped to ");
                        sb.append(cropW);
                        sb.append('x');
                        sb.append(cropH);
                    }
                }

                String displayName = null;

                if (fragment.isExample) {
                    displayName = "Example";
                } else {
                    // Any failure here, whether a null cursor, an empty result or a missing
                    // column, falls back to the URI's last path segment.
                    try {
                        Uri uri = fragment.mediaUri;
                        String[] columns = {"_display_name"};
                        ContentResolver resolver = context.getContentResolver();
                        try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
                            cursor.moveToFirst();
                            int index = cursor.getColumnIndexOrThrow(columns[0]);
                            displayName = cursor.getString(index);
                        }
                    } catch (Exception error) {
                        displayName = fragment.mediaUri.getLastPathSegment();
                    }
                }

                // A null name, such as a URI with no path segments, leaves the text as dimensions
                // only.
                if (displayName != null) {
                    sb.append('\n');
                    sb.append(displayName);
                }

                fragment.binding.infoText.setText(sb);
                return;
            }
            case 13: {
                EditFragment fragment = (EditFragment) this.target;
                EditFragmentCallbacks callbacks = (EditFragmentCallbacks) this.payload;
                float newRatio = fragment.binding.cropOverlay.getRatio();
                // Kind 13: reports a drag with 1.0 and the overlay's current ratio, then toggles
                // the ratio list's inverted flag, since XOR with true flips it.
                callbacks.onCropDrag(1.0F, newRatio);
                fragment.binding.ratioBar.ratioList.inverted ^= true;
                return;
            }
            case 14:
                ((FragmentClickListener) this.target).fragment.preset.setValue(
                        ((Filter) this.payload).presetKeys.get(0),
                        60
                );
                // Kinds 14 and 15 set the filter's first preset key to 60 and 50 respectively; an
                // empty key list throws.
                return;
            case 15:
                ((FragmentClickListener) this.target).fragment.preset.setValue(
                        ((Filter) this.payload).presetKeys.get(0),
                        50
                );
                return;
            case 16: {
                upload.UploadScheduler scheduler = (upload.UploadScheduler) this.target;
                CountDownLatch latch = (CountDownLatch) this.payload;
                scheduler.getClass();

                try {
                    ComponentFactory factory = scheduler.contextHolder;
                    // Kind 16: uploads the scheduler's send context at HIGHEST priority.
                    transport.SendContext request = ((transport.SendContext) factory.sendContext).withPriority(Priority.HIGHEST);
                    TransportService.getInstance().uploader.upload(request, 1);
                } catch (Exception error) {
                }

                // Any upload failure is swallowed above, so the latch is always counted down and a
                // thread waiting on it is released.
                latch.countDown();
                return;
            }
            case 17: {
                Runnable runnable = (Runnable) this.payload;
                support.SerialExecutor executor = (support.SerialExecutor) this.target;

                executor.getClass();

                try {
                    runnable.run();
                } finally {
                    // Kind 17: scheduleNext runs in finally, so the serial executor moves on even
                    // when the runnable throws.
                    executor.scheduleNext();
                }

                return;
            }
            case 18: {
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.target;
                Context context = (Context) this.payload;
                initializer.getClass();

                Handler handler = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Kind 18: on API 28 and later the handler is asynchronous on the main looper;
                    // earlier releases get a plain main-looper handler.
                    handler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper());
                } else {
                    Looper looper = Looper.getMainLooper();
                    handler = new Handler(looper);
                }

                // Math.max(1000, 1) is 1000, so the delay is 5000 plus 0–999 ms, that is,
                // 5000–5999 ms.
                int delay = 5000 + new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new support.ContextTask(context, 1), delay);
                return;
            }
            case 19: {
                local.DocumentStore task = (local.DocumentStore) this.target;
                ArrayList<local.ViewChanges> changes = (ArrayList<local.ViewChanges>) this.payload;

                // Kind 19: each change is applied in list order, first added keys, then removed
                // keys, then the snapshot version.
                for (local.ViewChanges change : changes) {
                    int targetId = change.targetId;
                    collections.SortedKeySet added = change.added;

                    support.ReferenceSet pendingUpdate = task.references;
                    pendingUpdate.getClass();

                    Iterator addedIterator = added.iterator();
                    WrappedIterator keyIterator = (WrappedIterator) addedIterator;
                    while (((Iterator) keyIterator.delegate).hasNext()) {
                        documents.DocumentKey key = (documents.DocumentKey) keyIterator.next();

                        local.KeyReference tracked = new local.KeyReference(key, targetId);

                        // The sets are not changed in place; insert returns a new set, which
                        // replaces both the by-key and the by-target index with the (key, target)
                        // reference added.
                        pendingUpdate.byKey = ((collections.SortedKeySet) pendingUpdate.byKey).insert(tracked);
                        pendingUpdate.byTarget = ((collections.SortedKeySet) pendingUpdate.byTarget).insert(tracked);
                    }

                    collections.SortedKeySet removed = change.removed;

                    Iterator removedIterator = removed.iterator();
                    keyIterator = (WrappedIterator) removedIterator;
                    while (((Iterator) keyIterator.delegate).hasNext()) {
                        documents.DocumentKey key = (documents.DocumentKey) keyIterator.next();
                        // Every removed key is passed to the persistence reference delegate before
                        // the reference is dropped from both indexes below.
                        task.persistence.referenceDelegate().removeReference(key);
                    }

                    Iterator removedIterator2 = removed.iterator();
                    keyIterator = (WrappedIterator) removedIterator2;
                    while (((Iterator) keyIterator.delegate).hasNext()) {
                        documents.DocumentKey key = (documents.DocumentKey) keyIterator.next();

                        local.KeyReference tracked = new local.KeyReference(key, targetId);

                        pendingUpdate.byKey = ((collections.SortedKeySet) pendingUpdate.byKey).remove(tracked);
                        pendingUpdate.byTarget = ((collections.SortedKeySet) pendingUpdate.byTarget).remove(tracked);
                    }

                    // Changes that came from cache leave the target's versions untouched.
                    if (!change.fromCache) {
                        SparseArray<TargetInfo> targets = task.targets;
                        TargetInfo oldTarget = targets.get(targetId);

                        // Throws with the target id in the message when the id has no entry in
                        // targets.
                        app.startup.Preconditions.check(
                                oldTarget != null,
                                "Can't set limbo-free snapshot version for unknown target: %s",
                                targetId
                        );

                        documents.SnapshotVersion version = oldTarget.snapshotVersion;
                        long sequenceNumber = oldTarget.sequenceNumber;
                        QueryPurpose purpose = oldTarget.purpose;
                        QueryTarget source = oldTarget.target;
                        int oldTargetId = oldTarget.targetId;
                        ByteString resumeToken = oldTarget.resumeToken;
                        Integer expectedCount = oldTarget.expectedCount;

                        // Copies every field of the old entry and passes its snapshot version into
                        // both version slots.
                        TargetInfo updatedTarget = new TargetInfo(
                                source,
                                oldTargetId,
                                sequenceNumber,
                                purpose,
                                version,
                                version,
                                resumeToken,
                                expectedCount
                        );

                        targets.put(targetId, updatedTarget);

                        // The rebuilt entry always replaces the in-memory one, but it is written
                        // to the target cache only when shouldPersist returns true.
                        if (local.DocumentStore.shouldPersist(oldTarget, updatedTarget, null)) {
                            task.targetCache.updateTarget(updatedTarget);
                        }
                    }
                }

                return;
            }
            case 20: {
                state.TokenStore tokenStore = ((local.DocumentStore) this.target).mutationQueue;
                ByteString token = (ByteString) this.payload;
                // Kind 20: these getClass() calls throw NullPointerException on a null store or
                // token before the token is saved.
                tokenStore.getClass();
                token.getClass();
                tokenStore.lastToken = token;
                tokenStore.save();
                return;
            }
            case 21: {
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.payload, false);
                return;
            }
            case 22: {
                observers.StreamCallback callback = (observers.StreamCallback) this.target;
                HashMap<String, String> headers = new HashMap<>();
                Metadata metadata = (Metadata) this.payload;

                Set<String> keys;

                // Kind 22: empty metadata gives an empty key set, so no headers are logged.
                if (metadata.size == 0) {
                    keys = Collections.emptySet();
                } else {
                    int count = metadata.size;

                    HashSet<String> decoded = new HashSet<>(count);

                    for (int i = 0; i < metadata.size; i++) {
                        byte[] raw = metadata.keyBytes(i);
                        // This String constructor takes 0 as the high byte, so each raw key byte
                        // becomes one char.
                        String key = new String(raw, 0);
                        decoded.add(key);
                    }

                    keys = Collections.unmodifiableSet(decoded);
                }

                for (String key : keys) {
                    // Only keys whose English lower-case form is in the allowed set are copied,
                    // together with their ASCII values.
                    if (network.HeaderFilter.ALLOWED.contains(key.toLowerCase(Locale.ENGLISH))) {
                        AsciiMarshaller keyHeader = Metadata.ASCII_MARSHALLER;
                        BitSet validChars = KeyRules.VALID_CHARS;
                        String value = (String) metadata.get(new AsciiKey(key, keyHeader));
                        headers.put(key, value);
                    }
                }

                // Logs once per metadata, tagged with the stream's class name and identity hash in
                // hex.
                if (!headers.isEmpty()) {
                    com.google.firebase.firestore.remote.a_2 remote = (com.google.firebase.firestore.remote.a_2) callback.stream;

                    Analytics.debug(
                            remote.getClass().getSimpleName(),
                            "(%x) Stream received headers: %s",
                            System.identityHashCode(remote),
                            headers
                    );
                }

                return;
            }
            case 23: {
                observers.StreamCallback callback = (observers.StreamCallback) this.target;
                Status status = (Status) this.payload;
                boolean ok = status.isOk();
                com.google.firebase.firestore.remote.a_2 remote = (com.google.firebase.firestore.remote.a_2) callback.stream;

                // Kind 23: a normal close is logged at debug level and any other status as a
                // warning, before the stream state is moved to Error.
                if (ok) {
                    Analytics.debug(
                            remote.getClass().getSimpleName(),
                            "(%x) Stream closed.",
                            System.identityHashCode(remote)
                    );
                } else {
                    Analytics.warn(
                            remote.getClass().getSimpleName(),
                            "(%x) Stream closed with status: %s.",
                            System.identityHashCode(remote),
                            status
                    );
                }

                // Throws with this message when the check fails, so the state change below is
                // skipped.
                app.startup.Preconditions.check(
                        remote.d(),
                        "Can't handle server close on non-started stream!"
                );

                remote.a(Stream$State.Error, status);
                return;
            }
            case 24: {
                network.RemoteSync store = (network.RemoteSync) this.target;
                ConnectivityMonitor$NetworkStatus status = (ConnectivityMonitor$NetworkStatus) this.payload;
                store.getClass();

                ConnectivityMonitor$NetworkStatus reachable = ConnectivityMonitor$NetworkStatus.REACHABLE;
                // Kind 24: REACHABLE while ONLINE, or UNREACHABLE while OFFLINE, means the tracked
                // state already matches the new status.
                boolean isReachable = status.equals(reachable);

                network.OnlineTracker onlineStateTracker = store.onlineTracker;

                boolean shouldRestart = (isReachable && onlineStateTracker.state.equals(OnlineState.ONLINE)) ||
                        (status.equals(ConnectivityMonitor$NetworkStatus.UNREACHABLE)
                                && onlineStateTracker.state.equals(OnlineState.OFFLINE));

                // Streams restart only when the network is enabled and the status does not match
                // the tracked state; for example, REACHABLE while OFFLINE restarts them.
                if (!shouldRestart && store.networkEnabled) {
                    Analytics.debug("RemoteStore", "Restarting streams for network reachability change.");
                    store.restartStreams();
                }

                return;
            }
            case 25: {
                TaskSource completionSource = (TaskSource) this.target;
                Callable callable = (Callable) this.payload;

                try {
                    // Kind 25: on failure the exception is set on the task source and also
                    // rethrown wrapped in a RuntimeException, so the running thread sees it too.
                    completionSource.setResult(callable.call());
                } catch (Exception error) {
                    completionSource.setException(error);
                    throw new RuntimeException(error);
                }

                return;
            }
            case 26: {
                // Releases one permit after the payload returns or throws.
                async.BlockingRunner limiter = (async.BlockingRunner) this.target;
                limiter.getClass();
                try {
                    ((Runnable) this.payload).run();
                } finally {
                    limiter.semaphore.release();
                }
                return;
            }
            case 27:
                ((async.TimedOperation) this.target).getClass();
                ((async.TimedOperation) this.target).startTime = new Date().getTime();
                ((network.RetryTask) this.payload).run();
                return;
            // Every unlisted kind runs the payload and releases one permit in finally, even when
            // the payload throws.
            default:
                ((async.SemaphoreRunner) this.target).getClass();
                try {
                    ((Runnable) this.payload).run();
                } finally {
                    ((async.SemaphoreRunner) this.target).permits.release();
                }
        }
    }

    /**
     * The arguments come in the order owner, kind, payload; owner becomes the target.
     */
    public DispatchTask(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.target = owner;
        this.payload = payload;
    }
}
