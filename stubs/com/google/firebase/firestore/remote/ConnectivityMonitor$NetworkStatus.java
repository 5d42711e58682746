// Stand-in for Firestore's ConnectivityMonitor.NetworkStatus enum (merged under its binary name).
package com.google.firebase.firestore.remote;

public enum ConnectivityMonitor$NetworkStatus {
    UNREACHABLE,
    REACHABLE
}
