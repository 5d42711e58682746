// Stand-in for Google datatransport's SynchronizationGuard.CriticalSection, named as the merged
// uploader code in ImportRunnable/ImportCallback uses it.
package sync;

public interface GuardedTask {
    Object retryImport();
}
