// Stand-in for Play services' Preconditions (com.google.android.gms.common.internal.Preconditions)
// as the merged AppInitializer names it: checkNotNull.
package util;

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
