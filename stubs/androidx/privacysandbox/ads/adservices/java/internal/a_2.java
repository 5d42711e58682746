// Stand-in for the helper that makes the exception for an unexpected iterator element.
package androidx.privacysandbox.ads.adservices.java.internal;

import java.util.Iterator;

public final class a_2 {
    private a_2() {
    }

    public static RuntimeException e(Iterator iterator) {
        iterator.next();
        return new ClassCastException();
    }
}
