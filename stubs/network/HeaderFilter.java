// Stand-in for Firestore's whitelist of response headers that are logged.
package network;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HeaderFilter {
    public static final Set<String> ALLOWED = Collections.unmodifiableSet(new HashSet<>());

    private HeaderFilter() {
    }
}
