// Stand-in for a Play services client built from a context (minified K1.b_2), held by the merged
// TaggedHolder kind 26.
package K1;

import android.content.Context;

public final class b_2 {
    public b_2(Context context, int kind) {
    }
}
