// Stand-in for Firestore's network-change broadcast receiver.
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * Every broadcast is ignored in this stub, unlike Firestore's receiver, which reports
     * connectivity changes to its monitor.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
