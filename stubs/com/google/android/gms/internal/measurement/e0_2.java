// Stand-in for the Firebase Analytics measurement core (minified e0_2, the app-measurement SDK
// object behind FirebaseAnalytics): there is no measurement service here, so every operation runs
// at once and writes to Logcat.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class e0_2 {
    /** Log tag. */
    public final String a = "FA";
    /** Registered event listeners as (listener, wrapper) pairs. */
    public final List e = new ArrayList();
    /** The measurement service; none is bound here. */
    public MeasurementService h;

    /** Runs a measurement operation. */
    public void e(Runnable operation) {
        operation.run();
    }

    /** The bound measurement service interface. */
    public interface MeasurementService {
        void registerOnMeasurementEventListener(c0_2 listener) throws RemoteException;
    }
}
