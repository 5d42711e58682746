// Stand-in for Firestore's QueryPurpose enum.
package com.google.firebase.firestore.local;

public enum QueryPurpose {
    LISTEN
}
