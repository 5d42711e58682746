// Stand-in for a Firestore stream's callback holder: stream = the AbstractStream it reports to.
package observers;

public final class StreamCallback {
    public Object stream;
}
