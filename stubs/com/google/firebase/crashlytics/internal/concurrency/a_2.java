// Stand-in for Crashlytics' CrashlyticsWorkers (minified a_2): b() = check not on the main thread.
package com.google.firebase.crashlytics.internal.concurrency;

public final class a_2 {
    private a_2() {
    }

    public static void b() {
    }
}
