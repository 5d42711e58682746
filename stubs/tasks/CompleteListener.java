// Stand-in for Google Play services Tasks: OnCompleteListener.
package tasks;

public interface CompleteListener {
    void onComplete(PendingTask task);
}
