// Stand-in for Play services' InstantApps helper: isInstantApp(context) asks the package manager
// (API 26 and later) whether this app runs as an instant app.
package app.startup;

import android.content.Context;
import android.os.Build;

public final class InstantAppChecker {
    private InstantAppChecker() {
    }

    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
