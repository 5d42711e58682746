// Stand-in for a Firebase Analytics measurement operation (minified a0_2): sets a user property,
// here by writing it to Logcat.
package com.google.android.gms.internal.measurement;

import android.util.Log;

public final class a0_2 implements Runnable {
    private final e0_2 sink;
    private final String name;
    private final Object value;

    public a0_2(e0_2 sink, String name, Object value, int kind) {
        this.sink = sink;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        Log.i(sink.a, "Setting user property: " + name + "=" + value);
    }
}
