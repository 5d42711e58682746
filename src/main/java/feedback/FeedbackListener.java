package feedback;

/**
 * Implemented by the activity that hosts the feedback dialog.
 */
public interface FeedbackListener {
}
