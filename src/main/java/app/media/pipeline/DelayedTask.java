package app.media.pipeline;

import android.app.Activity;
import android.widget.Toast;

import com.renlavex.divetru.R;

import app.feedback2.FeedbackHelpers;
import tasks.CompleteListener;
import tasks.PendingTask;

/**
 * A task callback whose role is picked by kind. Kind 1: the target is the activity that sent
 * feedback, and the completed write is reported to it on the main thread.
 */
public final class DelayedTask implements CompleteListener {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(PendingTask task) {
        // A failed write is only recorded; the feedback flag was already set before sending.
        if (task.isSuccessful()) {
            FeedbackHelpers.logToCrashlytics("database", "feedback sent");
            Toast.makeText((Activity) this.target, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        } else {
            FeedbackHelpers.recordException(task.getException());
        }
    }
}
