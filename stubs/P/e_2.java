// Stand-in for androidx.core's ContentInfoCompat.Compat (minified P.e_2): k() = the wrapped
// ContentInfo, b() = clip, n() = source, j() = flags.
package P;

import android.content.ClipData;
import android.view.ContentInfo;

public interface e_2 {
    ContentInfo k();

    ClipData b();

    int n();

    int j();
}
