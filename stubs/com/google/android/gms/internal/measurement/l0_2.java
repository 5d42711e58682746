// Stand-in for a Firebase Analytics measurement operation (minified l0_2): logs an event, here by
// writing it to Logcat.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

public final class l0_2 implements Runnable {
    private final e0_2 sink;
    private final String origin;
    private final String name;
    private final Bundle params;

    public l0_2(e0_2 sink, String origin, String name, Bundle params, boolean fromApp) {
        this.sink = sink;
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        Log.i(sink.a, "Logging event: origin=" + (origin == null ? "app" : origin) + ",name=" + name + ",params=" + params);
    }
}
