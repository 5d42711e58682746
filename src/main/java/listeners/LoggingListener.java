package listeners;

import app.feedback2.FeedbackHelpers;
import tasks.OnFailureListener;

/**
 * Failure listener of a background task whose failure only needs to be reported.
 */
public final class LoggingListener implements OnFailureListener {
    public final int kind;

    public LoggingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        FeedbackHelpers.recordException(e);
    }
}
