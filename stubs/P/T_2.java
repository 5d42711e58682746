// Stand-in for androidx.core's ViewCompat (minified P.T): a = its view property map, b(View,
// KeyEvent) = dispatchUnhandledKeyEventBeforeHierarchy, which on API 28 and later leaves the event
// to the platform and returns false.
package P;

import android.view.KeyEvent;
import android.view.View;

import java.util.WeakHashMap;

public final class T_2 {
    public static final WeakHashMap<View, Object> a = new WeakHashMap<>();

    public static boolean b(View root, KeyEvent event) {
        return false;
    }
}
