// Stand-in for Google Play services Tasks: a completion listener with the executor it runs on.
package tasks;

import java.util.concurrent.Executor;

public class ListenerEntry {
    public final Executor executor;
    public final CompleteListener listener;

    public ListenerEntry(Executor executor, CompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void dispatch(PendingTask task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
