// Stand-in for Google Play services Tasks: TaskExecutors.
package tasks;

import support.MainThreadExecutor;

public final class TaskThreads {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private TaskThreads() {
    }
}
