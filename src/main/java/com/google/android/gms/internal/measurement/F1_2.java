package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Texture;

import java.io.File;

import app.filter.PriorFilter;
import app.filter.RenderCallback;
import app.filter.ShaderPipeline;

import ffmpeg.ExecutionSession;

/**
 * One class for several small app roles that the build merged under this name. The role is set by
 * the constructor:
 * <ul>
 * <li>downsampled-video cache, {@code F1_2(MainActivity)}: p = the activity, q = the running
 * session; {@link #downsampledFile(Uri)} names the cache file of a source,
 * {@link #cancelDownsample()} cancels the session;</li>
 * <li>review holder, {@code F1_2(ReviewSession)}: p = the review session;</li>
 * <li>progress dialog, {@code F1_2(17, false)}: {@link #showProgress(Context, Runnable)} shows it
 * and keeps it in q, {@link #setProgress(int)} sets the percentage;</li>
 * <li>holder of a pair, {@code F1_2(p, kind, q)}: kind 11 = button row binding (p root, q button),
 * kind 5 = purchase acknowledge listener (p client, q runnable, answered through {@link #m});</li>
 * <li>level render callbacks, {@code F1_2(filter, renderer, 21|22, false)};</li>
 * <li>settings dialog binding (the 11-view constructor).</li>
 * </ul>
 */
public final class F1_2 implements RenderCallback {
    public final int kind;
    public Object p;
    public Object q;

    // Settings dialog binding (layout 0x7f0b0032).
    public ConstraintLayout root;
    public ToggleButton bitrateToggle;
    public Slider bitrateSlider;
    public TextView bitrateLabel;
    public Button dismissButton;
    public Button feedbackButton;
    public Button infoButton;
    public TextView versionText;
    public ToggleButton exampleToggle;
    public ToggleButton watermarkToggle;
    public FrameLayout watermarkRow;

    /** Downsampled-video cache of the activity, or the review holder of a review session. */
    public F1_2(Object owner) {
        this.kind = owner instanceof MainActivity ? 0 : 1;
        this.p = owner;
    }

    /** Role given by kind alone: 17 = progress dialog; 27 = listener set holder. */
    public F1_2(int kind, boolean unused) {
        this.kind = kind;
    }

    /** Pair holder: 11 = button row binding (root, button); 5 = acknowledge listener (client, runnable). */
    public F1_2(Object first, int kind, Object second) {
        this.kind = kind;
        this.p = first;
        this.q = second;
    }

    /** Level render callbacks: 21 = dehaze minimum pass, 22 = prior mean pass. */
    public F1_2(Object filter, Object renderer, int kind, boolean unused) {
        this.kind = kind;
        this.p = filter;
        this.q = renderer;
    }

    /** Settings dialog binding. */
    public F1_2(ConstraintLayout root, ToggleButton bitrateToggle, Slider bitrateSlider, TextView bitrateLabel,
                Button dismissButton, Button feedbackButton, Button infoButton, TextView versionText,
                ToggleButton exampleToggle, ToggleButton watermarkToggle, FrameLayout watermarkRow) {
        this.kind = 3;
        this.p = root;
        this.root = root;
        this.bitrateToggle = bitrateToggle;
        this.bitrateSlider = bitrateSlider;
        this.bitrateLabel = bitrateLabel;
        this.dismissButton = dismissButton;
        this.feedbackButton = feedbackButton;
        this.infoButton = infoButton;
        this.versionText = versionText;
        this.exampleToggle = exampleToggle;
        this.watermarkToggle = watermarkToggle;
        this.watermarkRow = watermarkRow;
    }

    /** Cache role: cancels the running downsample session. */
    public void cancelDownsample() {
        if (this.q instanceof ExecutionSession) {
            ((ExecutionSession) this.q).cancel();
        }
        this.q = null;
    }

    /** Cache role: the cache file that holds the downsampled copy of uri. */
    public File downsampledFile(Uri uri) {
        Context context = (Context) this.p;
        return new File(context.getCacheDir(), "downsampled_" + Integer.toHexString(uri.toString().hashCode()) + ".mp4");
    }

    /** Progress role: shows the progress dialog; onCancel runs when the user cancels. */
    public void showProgress(Context context, Runnable onCancel) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, 0);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.video_processing)
                .setView(bar)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> onCancel.run())
                .create();
        dialog.show();
        this.p = bar;
        this.q = dialog;
    }

    /** Progress role: sets the shown percentage. */
    public void setProgress(int percent) {
        if (this.p instanceof ProgressBar) {
            ((ProgressBar) this.p).setProgress(percent);
        }
    }

    /** Acknowledge role (kind 5): the billing answer arrived; the waiting runnable runs. */
    public void m(Object result) {
        if (this.kind == 5 && this.q instanceof Runnable) {
            ((Runnable) this.q).run();
        }
    }

    /**
     * Render role (kinds 21 and 22): called for each level of the pyramid with that level bound
     * and the level above it as texture. Kind 21 reduces the dehaze minimum and writes the last
     * level, blended with the previous frame's light, into the filter's pingPong[0]; kind 22
     * averages towards the scene mean and writes the last level into the first texel of seed.
     */
    @Override
    public void onRender(Texture texture, int index, int levels) {
        EditRenderer renderer = (EditRenderer) this.q;
        if (this.kind == 21) {
            ShaderPipeline pipeline = (ShaderPipeline) this.p;
            if (index == levels - 1) {
                pipeline.pingPong[0].bind(false);
                renderer.runShaderWithParams(texture, pipeline.pingPong[1].texture, null, null,
                        pipeline.minFrameAwarePass, 1, 0, 0, 0, 0);
            } else {
                renderer.runShaderWithParams(texture, null, null, null, pipeline.minPass, 1, 0, 0, 0, 0);
            }
        } else if (this.kind == 22) {
            PriorFilter filter = (PriorFilter) this.p;
            if (index == levels - 1) {
                filter.seed.bind(false);
                GLES20.glViewport(0, 0, 1, 1);
            }
            renderer.runShaderWithParams(texture, null, null, null, filter.priorPass, 1, 0, 0, 0, 0);
        }
    }
}
