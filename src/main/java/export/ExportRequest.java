package export;

/**
 * Parameters of one export started from the editor: the EditFragment, the preset to render, the
 * context, and whether the result is shared (a new entry) instead of saved over the entry.
 */
public final class ExportRequest {
    public final Object fragment;
    public final Object preset;
    public final Object context;
    public final boolean share;

    public ExportRequest(Object fragment, Object preset, Object context, boolean share) {
        this.fragment = fragment;
        this.preset = preset;
        this.context = context;
        this.share = share;
    }
}
