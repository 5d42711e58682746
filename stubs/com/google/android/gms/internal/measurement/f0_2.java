// Stand-in for a Firebase Analytics measurement operation (minified f0_2): registers an event
// listener with the measurement service; without a service there is nothing to register with.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

public final class f0_2 implements Runnable {
    private final e0_2 sink;
    private final c0_2 listener;

    public f0_2(e0_2 sink, c0_2 listener, int kind) {
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (sink.h == null) {
            Log.w(sink.a, "No measurement service; event listener not registered.");
            return;
        }
        try {
            sink.h.registerOnMeasurementEventListener(listener);
        } catch (RemoteException e) {
            Log.w(sink.a, "Failed to register event listener", e);
        }
    }
}
