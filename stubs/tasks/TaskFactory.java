// Stand-in for Google Play services Tasks: the static Tasks helpers.
package tasks;

public final class TaskFactory {
    private TaskFactory() {
    }

    public static PendingTask failed(Exception e) {
        PendingTask task = new PendingTask();
        task.setException(e);
        return task;
    }

    public static PendingTask succeeded(Object result) {
        PendingTask task = new PendingTask();
        task.setResult(result);
        return task;
    }
}
