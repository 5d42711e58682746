// Stand-in for Firebase Crashlytics' log task (CrashlyticsCore.log): writes the custom log line, with
// its time since the core started, to Logcat instead of the session log file.
package app.crashlog;

import android.util.Log;

public final class LogTask implements Runnable {
    private final long timestamp;
    private final String message;

    public LogTask(W2.o_2 core, long timestamp, String message, int kind) {
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        Log.i("FirebaseCrashlytics", timestamp + " " + message);
    }
}
