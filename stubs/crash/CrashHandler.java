// Stand-in for Firebase Crashlytics' uncaught exception handler: handling is set while a crash is
// being written. No handler is installed here, so it stays false.
package crash;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashHandler {
    public final AtomicBoolean handling = new AtomicBoolean(false);
}
