// Stand-in for Play services' Preconditions (com.google.android.gms.common.internal.Preconditions)
// as the merged AnalyticsEventRouter names it: checkNotNull.
package common;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
