/*
 * Answers an import check for a stored task. A true result runs the task as an ImportRunnable. A
 * false result logs import_fail with the attempt count and shows a long toast formatted with that
 * count. retryImport reschedules the same task one attempt later.
 */
package com.renlavex.divetru.fragment;

import android.util.Pair;
import android.widget.Toast;

import callback.ImportCheckCallback;
import loader.Analytics;
import sync.GuardedTask;
import transport.TransportTarget;
import upload.UploadWorker;

public final class ImportCallback implements ImportCheckCallback, GuardedTask {
    public final Object fragment;
    public final Object task;
    public final int attempt;

    public ImportCallback(Object fragment, int attempt, Object task) {
        this.fragment = fragment;
        this.task = task;
        this.attempt = attempt;
    }

    @Override
    public void onImportResult(boolean isLocal) {
        LibraryFragment fragment = (LibraryFragment) this.fragment;
        if (isLocal) {
            ((ImportRunnable) this.task).run();
        } else {
            Analytics.logEvent("import_fail", Pair.create("needed", this.attempt));
            Toast.makeText(fragment.requireContext(), fragment.getResources().getString(2131755130, this.attempt), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Object retryImport() {
        // For example, attempt 2 is rescheduled as attempt 3, and the false flag goes to schedule
        // unchanged.
        int newAttempt = this.attempt + 1;
        ((UploadWorker) this.fragment).scheduler.schedule((TransportTarget) this.task, newAttempt, false);
        return null;
    }
}
