// Stand-in for Google Play services Tasks: Continuation, the step of Task.continueWith.
package tasks;

public interface Continuation {
    Object then(PendingTask task) throws Exception;
}
