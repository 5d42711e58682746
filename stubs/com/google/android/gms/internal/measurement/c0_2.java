// Stand-in for the Firebase Analytics measurement-event listener wrapper (minified c0_2): holds the
// app-side listener that a measurement service would call.
package com.google.android.gms.internal.measurement;

public final class c0_2 {
    public final M2.b_2 listener;

    public c0_2(M2.b_2 listener) {
        this.listener = listener;
    }
}
