// Stand-in for Play Core's requestInAppReview call: with no Play Store to ask, the review flow
// completes at once with a no-op ReviewInfo (nothing is shown).
package review;

import android.app.PendingIntent;
import android.content.Intent;

import app.review.ReviewInfo;
import app.review.ReviewSession;

import tasks.TaskSource;

public final class RequestReviewCall implements Runnable {
    public final ReviewSession client;
    public final TaskSource source;

    public RequestReviewCall(ReviewSession client, TaskSource source, TaskSource errorSource) {
        this.client = client;
        this.source = source;
    }

    @Override
    public void run() {
        PendingIntent intent = PendingIntent.getActivity(client.context, 0,
                new Intent().setPackage(client.packageName), PendingIntent.FLAG_IMMUTABLE);
        source.setResult(new ReviewInfo(intent, true));
    }
}
