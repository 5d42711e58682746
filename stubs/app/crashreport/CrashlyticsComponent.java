// Stand-in for FirebaseCrashlytics, the Crashlytics component of the Firebase app. It writes to
// Logcat through its core.
package app.crashreport;

public final class CrashlyticsComponent {
    public final W2.o_2 core = new W2.o_2();
}
