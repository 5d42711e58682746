// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (minified P.q_2): f() = build,
// p = setFlags, m = setLinkUri, l = setExtras.
package P;

import android.net.Uri;
import android.os.Bundle;

public interface q_2 {
    f_2 f();

    void p(int flags);

    void m(Uri linkUri);

    void l(Bundle extras);
}
