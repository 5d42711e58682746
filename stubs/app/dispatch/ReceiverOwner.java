// Stand-in for the owner of a registered broadcast receiver (Firestore's AndroidConnectivityMonitor).
package app.dispatch;

import android.content.Context;

public final class ReceiverOwner {
    public Context context;
}
