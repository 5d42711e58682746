package app.media.pipeline;

/**
 * Fixed string tables of the shaders' attribute and uniform names; entries are used exactly as
 * declared, in order.
 */
public abstract class LookupTables {
    public static final String[] attributeNames = {"df"};
    public static final String[] uniformNames = {"a", "ap", "bi", "aq", "hp", "dh", "ex", "ik", "dg", "b", "ar", "ho", "dj", "v", "bo", "h", "cb"};
}
