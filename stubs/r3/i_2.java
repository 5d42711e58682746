// Stand-in for Firestore's core Filter (minified r3.i): b() = its field filters.
package r3;

import java.util.List;

public abstract class i_2 {
    public abstract List<i_2> b();
}
