// Stand-in for Firebase Crashlytics' SessionReportingCoordinator: persistEvent writes a non-fatal or
// fatal event of a session to Logcat instead of the report files.
package app.media.pipeline;

import android.util.Log;

public final class DataFetcherFactory {
    public void persistEvent(Throwable error, Thread thread, String sessionId, String type, long timestampSeconds, boolean fatal) {
        Log.e("FirebaseCrashlytics", (fatal ? "Fatal " : "Non-fatal ") + type + " on thread " + thread.getName()
                + " in session " + sessionId + " at " + timestampSeconds, error);
    }
}
