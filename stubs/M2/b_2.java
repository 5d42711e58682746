// Stand-in for the app-measurement SDK's OnEventListener (minified M2.b_2): receives logged events.
package M2;

import android.os.Bundle;

public interface b_2 {
    void onEvent(String origin, String name, Bundle params, long timestampInMillis);
}
