// Stand-in for Guava's Preconditions (checkState, checkNotNull) as merged code calls them.
package com.google.common.base;

public final class h_2 {
    private h_2() {
    }

    /** checkState(expression, message). */
    public static void m(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /** checkNotNull(reference, name). */
    public static <T> T i(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
        return reference;
    }
}
