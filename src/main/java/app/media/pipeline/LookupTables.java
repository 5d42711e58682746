package app.media.pipeline;

/**
 * Fixed string tables; entries are used exactly as declared, in order.
 */
public abstract class LookupTables {
    public static final String[] tags = {"df"};
    public static final String[] keys = {"a", "ap", "bi", "aq", "hp", "dh", "ex", "ik", "dg", "b", "ar", "ho", "dj", "v", "bo", "h", "cb"};
}
