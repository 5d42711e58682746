// Stand-in for Google Play services Tasks: com.google.android.gms.tasks.Task and its implementation.
// A task completes once with a result or an exception; listeners added before or after run on
// their executors when it is complete.
package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class PendingTask {
    public final ArrayList<ListenerEntry> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public final synchronized boolean isComplete() {
        return complete;
    }

    public final synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public final synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public final synchronized Exception getException() {
        return exception;
    }

    public final void setResult(Object value) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        notifyListeners();
    }

    public final void setException(Exception e) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        notifyListeners();
    }

    public final PendingTask addOnCompleteListener(Executor executor, CompleteListener listener) {
        synchronized (this) {
            listeners.add(new ListenerEntry(executor, listener));
        }
        notifyListeners();
        return this;
    }

    public final PendingTask addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return addOnCompleteListener(executor, task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            }
        });
    }

    public final PendingTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addOnCompleteListener(executor, task -> {
            if (!task.isSuccessful()) {
                listener.onFailure(task.getException());
            }
        });
    }

    /**
     * A task that completes with what the continuation returns for this task once it is complete,
     * or with the exception the continuation throws.
     */
    public final PendingTask continueWith(Executor executor, Continuation continuation) {
        PendingTask next = new PendingTask();
        addOnCompleteListener(executor, task -> {
            try {
                next.setResult(continuation.then(task));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /**
     * Hands every waiting listener to its executor when the task is complete; does nothing before.
     */
    public final void notifyListeners() {
        ArrayList<ListenerEntry> ready;
        synchronized (this) {
            if (!complete || listeners.isEmpty()) {
                return;
            }
            ready = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ListenerEntry entry : ready) {
            entry.dispatch(this);
        }
    }
}
