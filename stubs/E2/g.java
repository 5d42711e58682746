// Stand-in for Guava's Closeables logger holder (minified E2.g): a = the logger that the merged
// Closer.LoggingSuppressor code writes suppressed close() failures to.
package E2;

import java.util.logging.Logger;

public final class g {
    public static final Logger a = Logger.getLogger("com.google.common.io.Closeables");
}
