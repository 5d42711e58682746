// Stand-in for Firebase's FirebaseApp component runtime (minified H2.g): c() is the default app,
// b(Class) hands out its components. Only the Crashlytics component exists here.
package H2;

import app.crashreport.CrashlyticsComponent;

public final class g {
    private static final g INSTANCE = new g();
    private final CrashlyticsComponent crashlytics = new CrashlyticsComponent();

    public static g c() {
        return INSTANCE;
    }

    public Object b(Class<?> type) {
        return type == CrashlyticsComponent.class ? crashlytics : null;
    }
}
