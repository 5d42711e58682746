// Stand-in for Firebase's analytics-connector event filter (zzc in AnalyticsConnectorImpl's
// package): here no origin is excluded and every event passes, so all events reach the Logcat
// analytics stand-in.
package eventfilter;

import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

public final class EventFilter {
    public static final Set<String> excludedOrigins = Collections.emptySet();

    private EventFilter() {
    }

    public static boolean isEventAllowed(String name, Bundle params) {
        return true;
    }

    public static boolean isOriginAllowed(String origin, String name, Bundle params) {
        return true;
    }
}
