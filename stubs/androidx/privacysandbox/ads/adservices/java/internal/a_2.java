// Stand-in for R8's outlined string helpers (merged under this class name): concatenations and the
// exception for an unexpected iterator element.
package androidx.privacysandbox.ads.adservices.java.internal;

import java.util.Iterator;

public final class a_2 {
    private a_2() {
    }

    public static String g(String prefix, int value) {
        return prefix + value;
    }

    public static String h(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String i(String a, String b) {
        return a + b;
    }

    public static String u(String a, String b) {
        return a + b;
    }

    public static String l(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static RuntimeException e(Iterator iterator) {
        iterator.next();
        return new ClassCastException();
    }
}
