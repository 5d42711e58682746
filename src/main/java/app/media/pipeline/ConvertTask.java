/*
 * Imports one shared URI as a video or as an image, using a Preset built from the activity's
 * settings, then opens the result. Before importing it logs a received count of one for that kind.
 * After a successful import it runs the activity's pending actions and opens the media with the
 * same preset. An IOException is recorded and shown as a short toast, and nothing is opened.
 */
package app.media.pipeline;

import app.feedback2.FeedbackHelpers;

import android.net.Uri;
import android.widget.Toast;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;

import java.io.IOException;

public final class ConvertTask implements Runnable {
    public final MainActivity activity;
    public final boolean isVideo;
    public final Uri uri;

    public ConvertTask(MainActivity activity, boolean isVideo, Uri uri) {
        this.activity = activity;
        this.isVideo = isVideo;
        this.uri = uri;
    }

    @Override
    public void run() {
        final MainActivity activity = this.activity;
        // Throws NullPointerException here when no activity was given, before any work starts.
        activity.getClass();

        Preset preset;

        try {
            preset = new Preset(activity.settings);

            boolean isVideo = this.isVideo;
            Uri uri = this.uri;
            MediaManager.Media media;
            if (isVideo) {
                // The arguments are (images, videos), the same order the batch import uses, so
                // this counts one video.
                activity.logReceivedCounts(0, 1);
                media = activity.importVideo(uri, preset);
            } else {
                activity.logReceivedCounts(1, 0);
                media = activity.importImage(uri, preset);
            }
            // Reached only when the import returned without an IOException.
            activity.runPendingActions();
            activity.openMedia(media, preset);
        } catch (IOException error) {
            FeedbackHelpers.recordException(error);
            Toast.makeText(activity, 2131755126, Toast.LENGTH_SHORT).show();
        }
    }
}
