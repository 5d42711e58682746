// Stand-in for Firebase Crashlytics' CrashlyticsController (minified a): n = the crash handler (none
// installed), e() = the open session id, m = the report coordinator that persists events (to Logcat).
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

import app.media.pipeline.DataFetcherFactory;
import crash.CrashHandler;

import java.util.UUID;

public final class a_2 {
    public CrashHandler n;
    public final DataFetcherFactory m = new DataFetcherFactory();
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public String e() {
        return sessionId;
    }

    public void c(String sessionId, Boolean force) {
        Log.d("FirebaseCrashlytics", "Finalizing session " + sessionId);
    }
}
