// Stand-in for Play services' BaseGmsClient (minified F1.e_2): p = the connection-failed
// listener, t() = the scopes to request, f(accessor, scopes) = getRemoteService. No Play services
// run here, so nothing is bound.
package F1;

import java.util.Collections;
import java.util.Set;

public class e_2 {
    public c_2 p;

    public Set t() {
        return Collections.emptySet();
    }

    public void f(Object accountAccessor, Set scopes) {
    }
}
