// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): Google's
// analytics service is not available here, so events and user properties are written to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.l0_2;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;
    /** The measurement core that receives events and user properties. */
    public final e0_2 a;

    private FirebaseAnalytics(e0_2 sink) {
        this.a = sink;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics(new e0_2());
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        a.e(new l0_2(a, null, name, params, true));
    }

    public void setUserProperty(String name, String value) {
        a.e(new a0_2(a, name, value, 1));
    }
}
