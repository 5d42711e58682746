// Stand-in for Firestore's OnlineStateTracker.
package network;

import com.google.firebase.firestore.core.OnlineState;

public final class OnlineTracker {
    public OnlineState state = OnlineState.OFFLINE;
}
