// Stand-in for Google Play Billing's internal logger: warnings go to Logcat.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class Q_2 {
    private Q_2() {
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
