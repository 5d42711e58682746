// Stand-in for the Kotlin standard library's PlatformImplementations: addSuppressed as the JDK does it.
package app.platform;

public final class ThrowableStrategy {
    public static final ThrowableStrategy implementation = new ThrowableStrategy();

    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
