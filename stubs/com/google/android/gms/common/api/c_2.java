// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (minified c_2): g() = onConnected,
// d(int) = onConnectionSuspended.
package com.google.android.gms.common.api;

public interface c_2 {
    void g();

    void d(int cause);
}
