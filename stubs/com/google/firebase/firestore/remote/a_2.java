// Stand-in for Firestore's AbstractStream (minified a): d() = isStarted, a(state, status) = close.
package com.google.firebase.firestore.remote;

import rpc.Status;

public class a_2 {
    public Stream$State state = Stream$State.Initial;

    public boolean d() {
        return state != Stream$State.Initial;
    }

    public void a(Stream$State finalState, Status status) {
        state = finalState;
    }
}
