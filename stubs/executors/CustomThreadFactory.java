// Stand-in for firebase-common's CustomThreadFactory: thread priority and StrictMode policy of its threads.
package executors;

import android.os.StrictMode;

public final class CustomThreadFactory {
    public int priority;
    public StrictMode.ThreadPolicy policy;
}
