package toggles;

/**
 * Told when one toggle of a toggle group (the heal panel's soft edge / unsharp pair) changes.
 */
public interface CheckedListener {
    void onChecked(int viewId, boolean checked);
}
