package core;

import android.util.Log;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;

import java.util.Date;

import tasks.CompleteListener;
import tasks.PendingTask;

/**
 * Answer of the in-app review request made after a video save (kind 2). On success the review
 * flow was shown and its time is stored as last_review_prompt_time, so the next prompt waits 46
 * hours; a failure is reported and the time is left alone.
 */
public final class ReviewPromptListener implements CompleteListener {
    public final TaggedHolder prompter;
    public final int kind;
    public final Date now;

    public ReviewPromptListener(TaggedHolder prompter, int kind, Date now) {
        this.prompter = prompter;
        this.kind = kind;
        this.now = now;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (!task.isSuccessful()) {
            FeedbackHelpers.recordException(task.getException());
            return;
        }
        Log.i("ReviewPrompter", "In-app review flow shown: " + task.getResult());
        PromoPreferences preferences = (PromoPreferences) prompter.third;
        preferences.prefs.edit().putLong("last_review_prompt_time", now.getTime()).apply();
    }
}
