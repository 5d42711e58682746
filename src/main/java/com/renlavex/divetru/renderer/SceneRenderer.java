package com.renlavex.divetru.renderer;

import com.renlavex.divetru.logic.Preset;

import java.nio.ByteBuffer;

/**
 * A one-shot job the renderer runs on the GL thread when it reaches the job's queue in the filter
 * chain. render() measures the image; the result is posted back and apply() writes it into the
 * preset on the UI thread.
 */
public abstract class SceneRenderer {
    /**
     * Set by the edit screen when the job is queued: first = the EditFragment, second = the Handler
     * the result is posted to, third = this job.
     */
    public app.media.pipeline.TaggedHolder valueStore;

    /**
     * GL thread. pyramid is the heal mask chain, whose level 0 is the input texture; scratch holds
     * two 256x256 targets; buffer is a 32 KiB direct buffer in native order.
     */
    public abstract float[] render(EditRenderer renderer, Texture source, app.libraries.TaggedHolder pyramid,
                                   Framebuffer[] scratch, ByteBuffer buffer);

    /**
     * UI thread: writes the result of render() into the preset.
     */
    public abstract void apply(Preset preset, float[] result);
}
