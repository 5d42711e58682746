// Stand-in for Firebase's measurement event listener adapters (kinds 0 "fiam" and 1 "clx") that
// the merged AnalyticsEventRouter registers with the measurement core; without a measurement
// service no events are delivered to them.
package eventfilter;

import android.os.Bundle;

public final class ListenerAdapter implements M2.b_2 {
    public ListenerAdapter(int kind, Object holder) {
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
    }
}
