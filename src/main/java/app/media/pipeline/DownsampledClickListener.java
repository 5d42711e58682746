package app.media.pipeline;

import app.feedback2.FeedbackHelpers;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Size;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.google.android.gms.internal.measurement.F1_2;

import ffmpeg.ExecutionSession;
import probe.MediaInfoSession;
import probe.StreamInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import model.ValueWithSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On click, shows a progress dialog, probes the source, then transcodes it to a temporary mp4 that
 * is moved into the cache location when done.
 */
public final class DownsampledClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final MediaManager.Media media;
    public final Size size;
    public final Preset preset;

    public DownsampledClickListener(MainActivity activity,
                                    MediaManager.Media media,
                                    Size size,
                                    Preset preset) {
        this.activity = activity;
        this.media = media;
        this.size = size;
        this.preset = preset;
    }

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {
        MainActivity activity = this.activity;
        activity.getClass();

        final F1_2 dialogHolder = new F1_2(17, false);
        // The holder gets a kind-2 DispatchTask, which runs the cache's cancelDownsample() and
        // dismisses this holder's dialog.
        dialogHolder.showProgress(activity, new DispatchTask(activity, dialogHolder));
        EditorLauncher openCallback = new EditorLauncher(activity, dialogHolder, media, preset);

        PlayerListener progressListener = new PlayerListener(activity, 0, dialogHolder);

        F1_2 cache = activity.downsampleCache;

        Uri uri = this.media.getImportUri();
        // The target size is the requested size as given, with no aspect-ratio adjustment.
        int targetWidth = this.size.getWidth();
        int targetHeight = this.size.getHeight();

        // FFmpeg writes to the temp file and MoveFileCallback later moves it to the cache path.
        // The temp prefix is "downsample_" and the last path segment, so a MediaStore id as short
        // as "2" still gives createTempFile the three characters it needs.
        File downsampled = cache.downsampledFile(uri),
                tempFile = null;

        try {
            tempFile = File.createTempFile(
                    "downsample_" + uri.getLastPathSegment(),
                    ".mp4"
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        FeedbackHelpers
                .logToCrashlytics(
                        "DownsampledVideoCache",
                        "Downsampling " + uri
                                + " to " + downsampled.getAbsolutePath()
                                + " through " + tempFile.getAbsolutePath()
                );

        MainActivity mainActivity = (MainActivity) cache.p;
        String safPath = FFmpegKitConfig.c(mainActivity, uri);

        FeedbackHelpers
                .logToCrashlytics(
                        "DownsampledVideoCache", "probeSaf: " + safPath
                );

        MediaInfoSession probe = android.support.v4.media.session.a_2.n(safPath);
        // A probe error is logged and reported but does not stop the transcode.
        if (probe.returnCode.isError()) {
            FeedbackHelpers.logToCrashlytics(
                    "DownsampledVideoCache", probe.getAllLogs()
            );
            FeedbackHelpers.recordException(
                    new RuntimeException(
                            "FFprobe error: " + probe.returnCode.value
                    )
            );
        }

        double duration = 0D,
                streamDuration = 0D;

        StringBuilder streamTypes = new StringBuilder();

        Iterator<StreamInfo> streamIterator = probe.mediaInfo.streams.iterator();
        while (streamIterator.hasNext()) {
            StreamInfo stream = streamIterator.next();
            streamTypes.append(stream.getType());
            streamTypes.append(" ");

            // Keeps the duration of the last video stream. A video stream without a numeric
            // "duration" keeps the earlier value.
            if (stream.getType().startsWith("video")) {
                JSONObject streamJson = stream.properties;
                FeedbackHelpers.logInfo("Found video stream before downsampling: " + streamJson.toString());

                try {
                    streamDuration = streamJson.getDouble("duration");
                } catch (JSONException e) {
                    // Left as it was; the container's duration below is used first anyway.
                }
            }
        }

        FeedbackHelpers.logInfo("Available streams before downsampling: " + streamTypes);

        JSONObject format = probe.mediaInfo.json.optJSONObject(
                "format"
        );

        // The container duration wins. A missing format or key leaves the text null, and
        // parseDouble(null) throws NullPointerException. Either exception falls back to the stream
        // duration, or to 0 if no stream gave one.
        try {
            String durationText = null;
            if (format != null) {
                if (format.has("duration")) {
                    durationText = format.optString("duration");
                }
            }

            duration = Double.parseDouble(durationText);

            FeedbackHelpers.logToCrashlytics(
                    "DownsampledVideoCache",
                    "media duration: " + duration
            );
        } catch (NumberFormatException | NullPointerException e) {
            // No usable container duration: fall back to the video stream's duration.
            if (streamDuration != 0D) {
                duration = streamDuration;
            }
            FeedbackHelpers.logInfo("StreamDuration: " + duration);
        }

        // -y is required because createTempFile already created the output file. Video is
        // re-encoded to h264 at W:H, e.g. scale=1280:720, and audio is copied unchanged. The
        // arguments are a list, so a path with spaces stays one argument.
        String[] arguments = {"-y", "-i", FFmpegKitConfig.c(mainActivity, uri),
                "-vf", "scale=" + targetWidth + ":" + targetHeight,
                "-c:v", "h264", "-c:a", "copy", tempFile.getAbsolutePath()};
        String command = String.join(" ", arguments);

        FeedbackHelpers.logToCrashlytics(
                "DownsampledVideoCache",
                "FFmpeg downsampling using command: " + command
        );

        TaggedHolder completeCallback = new TaggedHolder(downsampled, tempFile, openCallback, 8);
        // The duration, in seconds as reported by the probe, travels with the progress listener.
        ValueWithSource statisticsCallback = new ValueWithSource(duration, progressListener);

        ExecutionSession session = new ExecutionSession(arguments, completeCallback, statisticsCallback, FFmpegKitConfig.j);

        app.dispatch.DispatchTask task = new app.dispatch.DispatchTask(session);
        // Runs asynchronously, so onClick returns before transcoding finishes.
        FFmpegKitConfig.g.submit(task);

        cache.q = session;
    }
}
