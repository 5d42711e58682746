// Stand-in for Google datatransport's Uploader, with the fields the merged copy of its upload step
// in ImportRunnable/ImportCallback reads. Nothing in the app builds one.
package upload;

import android.content.Context;

import store.EventQueue;
import sync.SyncGuard;
import transport.TransportTarget;

public class UploadWorker {
    public SyncGuard guard;
    public EventQueue store;
    public Context context;
    public Scheduler scheduler;

    public void upload(TransportTarget target, int attempt) {
    }

    // Stand-in for datatransport's WorkScheduler.
    public static class Scheduler {
        public void schedule(TransportTarget target, int attempt, boolean force) {
        }
    }
}
