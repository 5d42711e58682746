// Stand-in for Play Core's service connection: requests run on the main looper's handler.
package playcore;

import android.os.Handler;
import android.os.Looper;

public final class ServiceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler handler() {
        return handler;
    }
}
