// Stand-in for Play Core's internal Logger: a Logcat tag for one client component.
package binder;

public final class CallbackLogger {
    public final String tag;

    public CallbackLogger(String tag, int kind) {
        this.tag = tag;
    }
}
