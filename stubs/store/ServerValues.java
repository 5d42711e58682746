// Stand-in for Firebase Firestore: FieldValue.serverTimestamp(). The Firestore stand-in stores the
// device time in ms in its place.
package store;

public final class ServerValues {
    public static final Object TIMESTAMP = new Object();

    private ServerValues() {
    }
}
