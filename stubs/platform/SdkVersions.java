// Stand-in for Play services' PlatformVersion helpers: isAtLeastOreo = API 26 or later.
package platform;

import android.os.Build;

public final class SdkVersions {
    private SdkVersions() {
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
