package progress;

import com.google.android.gms.internal.measurement.F1_2;

/**
 * Sets the percentage of a progress dialog; posted to the UI thread by the video export.
 */
public final class ProgressUpdateTask implements Runnable {
    public final F1_2 state;
    public final int percent;
    public final int kind;

    public ProgressUpdateTask(F1_2 state, int percent, int kind) {
        this.state = state;
        this.percent = percent;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.setProgress(percent);
    }
}
