// Stand-in for Google datatransport's application-context instance factory (merged AppInitializer).
package holders;

import android.content.Context;

public final class ApplicationContextHolder {
    public ApplicationContextHolder(Context context) {
    }
}
