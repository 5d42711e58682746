// Stand-in for Google datatransport's SQLiteEventStore as a SynchronizationGuard (merged uploader
// code in ImportRunnable). It runs the critical section at once.
package store;

import sync.GuardedTask;
import sync.SyncGuard;

public class GuardedEventQueue extends SyncGuard {
    public Object runLocked(Object task) {
        return task instanceof GuardedTask ? ((GuardedTask) task).retryImport() : null;
    }
}
