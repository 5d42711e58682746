// Stand-in for Google Play services' SupportLifecycleFragmentImpl: a headless fragment that keeps
// lifecycle callbacks (by name) for its activity.
package lifecycle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleHostFragment extends Fragment {
    public static final WeakHashMap<Object, Object> fragmentsByActivity = new WeakHashMap<>();
    /** The fragment was destroyed. */
    public boolean z;
    public final Map<String, Object> callbacks = new HashMap<>();

    @Override
    public void onStop() {
        super.onStop();
        for (Object callback : callbacks.values()) {
            if (callback instanceof Runnable) {
                ((Runnable) callback).run();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        z = true;
    }
}
