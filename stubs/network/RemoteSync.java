// Stand-in for Firestore's RemoteStore as merged code reads it.
package network;

public final class RemoteSync {
    public final OnlineTracker onlineTracker = new OnlineTracker();
    public boolean networkEnabled;

    public void restartStreams() {
    }
}
