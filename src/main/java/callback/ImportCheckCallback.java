package callback;

/**
 * Answer of the import quota check: allowed is true when the imports were reserved.
 */
public interface ImportCheckCallback {
    void onImportResult(boolean allowed);
}
