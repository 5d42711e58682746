// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (minified d_2):
// h(result) = onConnectionFailed.
package com.google.android.gms.common.api;

public interface d_2 {
    void h(D1.b_2 connectionResult);
}
