// Stand-in for Google datatransport's SynchronizationGuard (merged uploader code in ImportRunnable).
package sync;

public class SyncGuard {
}
