package ui;

import android.content.Context;

import app.dispatch.DispatchTask;

import com.google.android.gms.internal.measurement.F1_2;

import video.VideoCodecs;

/**
 * Kind 1 shows the video export's progress dialog (posted to the UI thread); its cancel button
 * runs a kind 2 task, which marks the export job cancelled so the encode loop stops.
 */
public final class ProgressDialogTask implements Runnable {
    public final DispatchTask task;
    public final F1_2 progressState;
    public final Context context;
    public final VideoCodecs job;
    public final int kind;

    public ProgressDialogTask(DispatchTask task, F1_2 progressState, Context context, VideoCodecs job, int kind) {
        this.task = task;
        this.progressState = progressState;
        this.context = context;
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            job.cancelled.set(true);
            return;
        }
        progressState.showProgress(context, new ProgressDialogTask(task, progressState, context, job, 2));
    }
}
