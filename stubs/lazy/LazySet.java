// Stand-in for firebase-components' LazySet: values once resolved, providers still pending before.
package lazy;

import java.util.Set;

public final class LazySet {
    public Set values;
    public Set pending;
}
