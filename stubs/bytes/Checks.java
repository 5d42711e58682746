// Stand-in for Glide's Preconditions.checkNotNull.
package bytes;

public final class Checks {
    private Checks() {
    }

    public static Object notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
