package app.media.pipeline;

/**
 * What the editor needs once a downsample is done: the activity, the progress dialog holder to
 * dismiss, the media entry and the preset it opens with (see TaggedHolder.onConversionComplete).
 */
public final class EditorLauncher {
    public final Object activity;
    public final Object progress;
    public final Object media;
    public final Object preset;

    public EditorLauncher(Object activity, Object progress, Object media, Object preset) {
        this.activity = activity;
        this.progress = progress;
        this.media = media;
        this.preset = preset;
    }
}
