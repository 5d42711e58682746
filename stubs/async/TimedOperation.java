// Stand-in for Firestore's ExponentialBackoff as merged code reads it: when the last attempt started.
package async;

public final class TimedOperation {
    public long startTime;
}
