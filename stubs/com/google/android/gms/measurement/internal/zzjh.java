// Stand-in for Play services measurement's consent status enum (zzjh).
package com.google.android.gms.measurement.internal;

public enum zzjh {
    UNINITIALIZED,
    POLICY,
    DENIED,
    GRANTED
}
