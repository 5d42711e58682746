// Stand-in for Firebase's main-thread handler holder named by the merged SwitchingExecutor:
// get() = the handler of the main looper.
package threading;

import android.os.Handler;
import android.os.Looper;

public final class HandlerHolder {
    private static Handler handler;

    private HandlerHolder() {
    }

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
