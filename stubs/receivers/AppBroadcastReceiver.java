// Stand-in for Play Billing's internal broadcast receiver (merged name), used only by the unused
// registration helper in fragment/CompatHelper.
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
