// Stand-in for Guava's Closer.Suppressor (minified l1.a_2): e = suppress, called with the
// closeable, the exception being thrown and the one thrown by close().
package l1;

import java.io.Closeable;

public interface a_2 {
    void e(Closeable closeable, Throwable thrown, Throwable suppressed);
}
