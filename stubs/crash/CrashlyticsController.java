// Stand-in for Firebase Crashlytics' core as its non-fatal task sees it: controller = the
// CrashlyticsController that writes events.
package crash;

public class CrashlyticsController {
    public final com.google.firebase.crashlytics.internal.common.a_2 controller =
            new com.google.firebase.crashlytics.internal.common.a_2();
}
