// Stand-in for Firestore's util Assert (minified K1.a): l = hardAssert.
package K1;

public final class a_2 {
    public static void l(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("INTERNAL ASSERTION FAILED: " + message);
        }
    }
}
