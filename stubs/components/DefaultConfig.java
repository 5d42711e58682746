// Stand-in for the default configuration module of Google datatransport's runtime component.
package components;

public final class DefaultConfig {
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    private DefaultConfig() {
    }
}
