// Stand-in for Firestore's Stream.State enum (merged under its binary name).
package com.google.firebase.firestore.remote;

public enum Stream$State {
    Initial,
    Starting,
    Open,
    Healthy,
    Error,
    Backoff
}
