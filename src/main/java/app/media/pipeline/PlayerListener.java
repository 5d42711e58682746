package app.media.pipeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.SeekBar;
import android.widget.Toast;

import android.util.Pair;

import app.feedback2.FeedbackHelpers;

import callback.ImportCheckCallback;

import com.arthenica.ffmpegkit.Statistics;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.BitmapConsumer;

import java.io.IOException;

import loader.Analytics;

import tasks.OnSuccessListener;

/**
 * Listener whose role is selected by kind:
 * 0 = FFmpeg progress of a downsample (owner MainActivity, payload the progress dialog holder);
 * 1 = answer of the import quota check for one shared item (owner MainActivity, payload the
 * ConvertTask);
 * 2 = playback position of the editor's video (owner EditFragment);
 * 3 = preview capture of the stock export (owner the activity, payload the dialog's view holder);
 * 5 = the free-video count was stored (payload the import Runnable);
 * 12 = the current video frame was grabbed (owner EditFragment, payload a Context).
 */
public final class PlayerListener implements ImportCheckCallback, BitmapConsumer, OnSuccessListener {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public PlayerListener(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 0: FFmpeg reached statistics.time (ms) of a video of durationSeconds. The percentage
     * goes to the progress dialog on the UI thread, e.g. 6000 ms of 12 s gives 50.
     */
    public void onStatistics(Statistics statistics, double durationSeconds) {
        if (durationSeconds <= 0) {
            return;
        }
        int percent = (int) Math.min(100.0, statistics.getTime() / (durationSeconds * 1000.0) * 100.0);
        ((Activity) owner).runOnUiThread(new DispatchTask(payload, 0, Integer.valueOf(percent)));
    }

    /** Kind 1: the quota check answered; the shared item is imported only when allowed. */
    @Override
    public void onImportResult(boolean allowed) {
        MainActivity activity = (MainActivity) owner;
        if (allowed) {
            ((ConvertTask) payload).run();
        } else {
            Analytics.logEvent("import_fail", Pair.create("needed", 1));
            Toast.makeText(activity, activity.getString(2131755130, 1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Kind 2: the player is at positionMs. The editor's seek bar shows it within the cut range,
     * e.g. 5000 ms of 20000 ms with the cut at 20..60 % gives (0.25 - 0.2) / 0.4 = 12.5 %.
     */
    public void onPositionChanged(int positionMs) {
        EditFragment fragment = (EditFragment) owner;
        if (fragment.binding == null || fragment.videoPlayer == null || fragment.videoPlayer.durationMs <= 0) {
            return;
        }
        Preset preset = fragment.preset;
        float start = preset.getValue(Cutter.CutSlider.START) / 100.0f;
        float end = preset.getValue(Cutter.CutSlider.END) / 100.0f;
        float fraction = positionMs / (float) fragment.videoPlayer.durationMs;
        SeekBar seekBar = fragment.binding.seekBar;
        int progress = end > start ? Math.round((fraction - start) / (end - start) * seekBar.getMax()) : 0;
        seekBar.post(() -> {
            // The view may be gone by the time this runs.
            if (fragment.binding != null) {
                seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), progress)));
            }
        });
    }

    /**
     * Kind 3: the stock export preview is shown in the dialog's image view. Kind 12: the grabbed
     * frame is imported as a still image with the editor's preset and opened in the editor.
     */
    @Override
    public void accept(Bitmap bitmap) {
        if (kind == 3) {
            ((Activity) owner).runOnUiThread(new DispatchTask(payload, 4, bitmap));
            return;
        }
        EditFragment fragment = (EditFragment) owner;
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity == null || bitmap == null) {
            return;
        }
        Preset preset = new Preset();
        preset.copyFrom(fragment.preset);
        try {
            MediaManager.Media media = activity.importBitmap(bitmap, preset, "DiveTru_frame_" + System.currentTimeMillis() + ".jpg");
            activity.openMedia(media, preset);
        } catch (IOException e) {
            FeedbackHelpers.recordException(e);
            Toast.makeText((Context) payload, 2131755126, Toast.LENGTH_SHORT).show();
        }
    }

    /** Kind 5: the free video import is counted on the server, so the import runs. */
    @Override
    public void onSuccess(Object result) {
        ((Runnable) payload).run();
    }
}
